/*
 * Hosts an ONativeAdFragment inside a React Native FrameLayout and sizes it by hand each frame.
 * The setters store ad unit, repo, placement, theme and useMetaLayout for each view. The "create"
 * command copies those props into a new fragment and commits it into the container whose id came
 * as the command's first argument, tagged with that id as a string. reloadAd, removeFragment and
 * view drop all find the fragment by reactNativeViewId, which receiveCommand or onDropViewInstance
 * must set first. A Choreographer callback started at create keeps measuring the container until
 * the view is dropped.
 */
package com.solrolio.admob;

import android.util.Log;
import android.view.Choreographer;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.common.MapBuilder;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.ViewGroupManager;
import com.facebook.react.uimanager.annotations.ReactProp;
import com.facebook.react.uimanager.annotations.ReactPropGroup;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * Same bridge as the N manager, but creates ONativeAdFragment and also forwards theme and
 * useMetaLayout; props are kept per view, and the last view id is shared by every view.
 */
public class RNNativeAdViewOFragmentManager extends ViewGroupManager<FrameLayout> {
    /**
     * The sent name is the placement id, a colon, then this, e.g. "feed:onAdUpgradePro".
     */
    public static final String EVENT_AD_UPGRADE_PRO = "onAdUpgradePro";

    private static final String TAG = "OFragmentManager";

    public static final String REACT_CLASS = "RNNativeAdViewOFragmentManager";

    public static final String PROP_AD_REPO = "adRepo";
    public static final String PROP_AD_UNIT_ID = "adUnitID";
    public static final String PROP_AD_USE_META_LAYOUT = "useMetaLayout";
    public static final String PROP_THEME = "theme";
    public static final String PROP_PLACEMENT_ID = "placementID";

    /**
     * Width and height from style props, per view; weak keys drop an entry once its view is
     * collected.
     */
    private final Map<View, Integer> propWidth = new WeakHashMap<>();
    private final Map<View, Integer> propHeight = new WeakHashMap<>();

    /**
     * Sent to JS by getCommandsMap; commands come back as strings like "1" and are parsed to
     * these.
     */
    public final int COMMAND_CREATE = 1;
    public final int COMMAND_RELOAD_AD = 2;
    public final int COMMAND_REMOVE = 3;
    /**
     * Last targeted view id, shared by all views; its text form is the fragment tag, so id 7 gives
     * tag "7".
     */
    private int reactNativeViewId;

    private ReactApplicationContext reactContext;

    /**
     * Per-view props, read only when a fragment is created; a prop never set is null here.
     */
    private final Map<View, String> adUnitID = new WeakHashMap<>();

    private final Map<View, String> adRepo = new WeakHashMap<>();

    private final Map<View, String> mPlacementID = new WeakHashMap<>();

    private final Map<View, String> mTheme = new WeakHashMap<>();

    /**
     * Holds booleans boxed from the setter; a view that never got the prop has no entry, and
     * createFragment then uses false.
     */
    private final Map<View, Boolean> mUseMetaLayout = new WeakHashMap<>();

    /**
     * Each created fragment gets its own listener bound to the placement id read at that moment; a
     * null placement gives "null:onAdUpgradePro".
     */
    private OAdUpgradeHolder.OAdUpgradeProListener listener(String placementID) {
        return new OAdUpgradeHolder.OAdUpgradeProListener() {
            @Override
            public void onAdUpgradePro() {
                Log.d(TAG, "onAdUpgradePro: ");
                AdEventEmitter.sendEvent(reactContext, placementID + ":" + EVENT_AD_UPGRADE_PRO, null);
            }
        };
    }

    public RNNativeAdViewOFragmentManager(ReactApplicationContext reactContext) {
        super();

        this.reactContext = reactContext;
    }

    /**
     * Asks the fragment tagged with the last stored id to reload; it does nothing if there is no
     * current activity or no fragment under that tag.
     */
    private void reloadAd() {
        FragmentActivity activity = (FragmentActivity) reactContext.getCurrentActivity();

        if (activity != null) {
            FragmentManager fragmentManager = activity.getSupportFragmentManager();
            ONativeAdFragment fragment = (ONativeAdFragment) fragmentManager.findFragmentByTag(String.valueOf(reactNativeViewId));
            if (fragment != null) {
                fragment.reloadAd();
            }
        }
    }

    public void createFragment(FrameLayout root, int reactNativeViewId) {
        Log.d(TAG, "createFragment");
        try {
            // findViewById also matches root itself, so the id usually names this container; if
            // the view is missing, no activity exists or it is finishing, no fragment is made.
            ViewGroup parentView = root.findViewById(reactNativeViewId);

            FragmentActivity activity = (FragmentActivity) reactContext.getCurrentActivity();

            if (parentView == null || activity == null || activity.isFinishing()) {
                return;
            }

            // The layout loop begins here, and further creates for the same container do not start
            // another.
            setupLayout(parentView);
            FragmentManager fragmentManager = activity.getSupportFragmentManager();
            Fragment oldFragment = fragmentManager.findFragmentByTag(String.valueOf(reactNativeViewId));
            // Clearing the old fragment under this tag keeps one fragment per tag; commitNow
            // finishes it synchronously, before the new one is added, and the state-loss variant
            // allows it after state is saved.
            if (oldFragment != null) {
                fragmentManager.beginTransaction().remove(oldFragment).commitNowAllowingStateLoss();
            }
            ONativeAdFragment fragment = new ONativeAdFragment(this.reactContext);
            fragment.setListener(listener(this.mPlacementID.get(parentView)));
            fragment.setAdUnitId(this.adUnitID.get(parentView));
            fragment.setTheme(this.mTheme.get(parentView));
            fragment.setAdRepo(this.adRepo.get(parentView));
            fragment.setPlacementId(this.mPlacementID.get(parentView));
            // A view with no useMetaLayout entry defaults to false.
            fragment.setUseMetaLayout(this.mUseMetaLayout.getOrDefault(parentView, false));
            // The same id is the target container and, as text, the tag that reloadAd and
            // removeFragment look up.
            fragmentManager.beginTransaction().replace(reactNativeViewId, fragment, String.valueOf(reactNativeViewId)).commitNowAllowingStateLoss();
        } catch (Exception e) {
            // Exceptions are only logged, so the container is left without a fragment.
            Log.d(TAG, "createFragment: " + e.getMessage());
        }
    }

    @Nullable
    @Override
    public Map<String, Integer> getCommandsMap() {
        // JS "create", "reloadAd" and "remove" map to 1, 2 and 3.
        return MapBuilder.of("create", COMMAND_CREATE, "reloadAd", COMMAND_RELOAD_AD, "remove", COMMAND_REMOVE);
    }

    @NonNull
    @Override
    public String getName() {
        return REACT_CLASS;
    }

    /**
     * Forces an exact measure at the stored style size, then lays out at the current bounds so
     * children follow that size. For example, width 320 and height 100 give EXACTLY specs of 320
     * and 100, and a missing size measures as 0.
     */
    public void manuallyLayoutChildren(View view) {
        // propWidth and propHeight coming from react-native props
        int width = propWidth.getOrDefault(view, 0);
        int height = propHeight.getOrDefault(view, 0);

        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));

        view.layout(view.getLeft(), view.getTop(), view.getRight(), view.getBottom());
    }

    /**
     * Removes whichever fragment carries the last stored id as its tag; exceptions are logged and
     * swallowed.
     */
    public void removeFragment() {
        try {
            FragmentActivity activity = (FragmentActivity) reactContext.getCurrentActivity();
            if (activity != null) {
                FragmentManager fragmentManager = activity.getSupportFragmentManager();
                Fragment oldFragment = fragmentManager.findFragmentByTag(String.valueOf(reactNativeViewId));
                if (oldFragment != null) {
                    fragmentManager.beginTransaction().remove(oldFragment).commitNowAllowingStateLoss();
                }
            }
        } catch (Exception e) {
            Log.d(TAG, "removeFragment: " + e.getMessage());
        }
    }

    @ReactProp(name = PROP_AD_REPO)
    public void setAdRepo(FrameLayout container, String adRepo) {
        Log.d(TAG, "setAdRepo: " + adRepo);
        this.adRepo.put(container, adRepo);
    }

    @ReactProp(name = PROP_AD_UNIT_ID)
    public void setAdUnitId(FrameLayout container, String adUnitID) {
        Log.d(TAG, "setAdUnitId: " + adUnitID);
        this.adUnitID.put(container, adUnitID);
    }

    @ReactProp(name = PROP_PLACEMENT_ID)
    public void setPlacementId(FrameLayout container, String placementId) {
        Log.d(TAG, "setPlacementId: " + placementId);
        mPlacementID.put(container, placementId);
    }

    @ReactPropGroup(names = {"width", "height"}, customType = "Style")
    public void setStyle(FrameLayout view, int index, Integer value) {
        // The index matches the names array: 0 is width and 1 is height.
        if (index == 0) {
            // A null value, as when the size is removed, counts as 0.
            propWidth.put(view, value == null ? 0 : value);
        }

        if (index == 1) {
            propHeight.put(view, value == null ? 0 : value);
        }
    }

    @ReactProp(name = PROP_THEME)
    public void setTheme(FrameLayout container, String theme) {
        Log.d(TAG, "setTheme: " + theme);
        mTheme.put(container, theme);
    }

    /**
     * Primitive boolean, so what is stored is always true or false, never null.
     */
    @ReactProp(name = PROP_AD_USE_META_LAYOUT)
    public void setUseMetaLayout(FrameLayout container, boolean useMetaLayout) {
        mUseMetaLayout.put(container, useMetaLayout);
    }

    /**
     * Views whose frame loop is running; removing a view here ends its loop.
     */
    private final Set<View> laidOutViews = new HashSet<>();

    public void setupLayout(View view) {
        // A view gets one loop, however many "create" it receives.
        if (!laidOutViews.add(view)) {
            return;
        }
        Choreographer.getInstance().postFrameCallback(new Choreographer.FrameCallback() {
            @Override
            public void doFrame(long frameTimeNanos) {
                // A view dropped since the last frame makes the callback return without reposting,
                // which stops the loop.
                if (!laidOutViews.contains(view)) {
                    return;
                }
                manuallyLayoutChildren(view);
                // Global layout listeners under this view run after each forced pass.
                view.getViewTreeObserver().dispatchOnGlobalLayout();
                // Reposts itself each frame until the view is dropped, so the callback outlives
                // removal of the fragment.
                Choreographer.getInstance().postFrameCallback(this);
            }
        });
    }

    @Override
    public FrameLayout createViewInstance(ThemedReactContext context) {
        return new FrameLayout(context);
    }

    @Override
    public void onDropViewInstance(@NonNull FrameLayout view) {
        // Leaving the set lets the next frame callback return and not repost.
        laidOutViews.remove(view);
        // The fragment to remove is this view's.
        reactNativeViewId = view.getId();
        removeFragment();
    }

    @Override
    public void receiveCommand(@NonNull FrameLayout view, String commandId, @Nullable ReadableArray args) {
        super.receiveCommand(view, commandId, args);
        // args must hold the target view id first; a commandId that is not a number makes parseInt
        // throw NumberFormatException.
        reactNativeViewId = args.getInt(0);
        int commandIdInt = Integer.parseInt(commandId);
        switch (commandIdInt) {
            case COMMAND_CREATE:
                createFragment(view, reactNativeViewId);
                break;
            case COMMAND_RELOAD_AD:
                reloadAd();
                break;
            case COMMAND_REMOVE:
                removeFragment();
            default: {
            }
        }
    }
}
