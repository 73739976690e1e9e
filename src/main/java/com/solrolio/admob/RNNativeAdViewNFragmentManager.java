/*
 * Hosts a native ad fragment inside a React Native FrameLayout and sizes it by hand. The annotated
 * setters store ad unit, repo and placement for each view, and the "create" command builds a
 * NativeAdFragment from them. That fragment is committed into the container named by the command's
 * first argument and tagged with that id as text. "reloadAd", "remove" and view drop find the
 * fragment again by the id last stored in reactNativeViewId, so that field must be set before they
 * run. Once a container is created, a Choreographer loop measures and lays it out every frame
 * until the view is dropped.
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
 * Bridges a React Native view to a NativeAdFragment hosted in a FrameLayout; one manager instance
 * serves every view of this type, keeping the ad props per view and the last view id shared.
 */
public class RNNativeAdViewNFragmentManager extends ViewGroupManager<FrameLayout> {
  /**
   * Events are scoped per placement: placement "home" sends "home:onAdUpgradePro".
   */
  public static final String EVENT_AD_UPGRADE_PRO = "onAdUpgradePro";

  private static final String TAG = "NFragmentManager";

  public static final String PROP_AD_REPO = "adRepo";
  public static final String PROP_AD_UNIT_ID = "adUnitID";
  public static final String PROP_PLACEMENT_ID = "placementID";

  public static final String REACT_CLASS = "RNNativeAdViewNFragmentManager";

  /**
   * Style size per view; weak keys let an entry go once its view is collected.
   */
  private final Map<View, Integer> propWidth = new WeakHashMap<>();
  private final Map<View, Integer> propHeight = new WeakHashMap<>();

  /**
   * These are the values getCommandsMap hands to JS, and receiveCommand gets them back as numeric
   * strings such as "2".
   */
  public final int COMMAND_CREATE = 1;
  public final int COMMAND_RELOAD_AD = 2;
  public final int COMMAND_REMOVE = 3;
  /**
   * Id that the last command or drop targeted; fragment tags are this id as text, so id 42 means
   * tag "42".
   */
  private int reactNativeViewId;

  private ReactApplicationContext reactContext;

  /**
   * Per-view props, read only when a fragment is created; a prop never set reads as null.
   */
  private final Map<View, String> adUnitID = new WeakHashMap<>();

  private final Map<View, String> mPlacementID = new WeakHashMap<>();

  private final Map<View, String> adRepo = new WeakHashMap<>();


  /**
   * The placement id is captured when the fragment is created; a null placement yields
   * "null:onAdUpgradePro" through string concatenation.
   */
  private AdUpgradeHolder.AdUpgradeProListener listener(String placementID) {
    return new AdUpgradeHolder.AdUpgradeProListener() {
      @Override
      public void onAdUpgradePro() {
        Log.d(TAG, "onAdUpgradePro: ");
        AdEventEmitter.sendEvent(reactContext, placementID + ":" + EVENT_AD_UPGRADE_PRO, null);
      }
    };
  }

  public RNNativeAdViewNFragmentManager(ReactApplicationContext reactContext) {
    super();

    this.reactContext = reactContext;
  }

  /**
   * Asks the fragment tagged with the last stored id to reload; without a current activity or such
   * a fragment nothing happens.
   */
  private void reloadAd() {
    FragmentActivity activity = (FragmentActivity) reactContext.getCurrentActivity();

    if (activity != null) {
      FragmentManager fragmentManager = activity.getSupportFragmentManager();
      NativeAdFragment fragment = (NativeAdFragment) fragmentManager.findFragmentByTag(String.valueOf(reactNativeViewId));
      if (fragment != null) {
        fragment.reloadAd();
      }
    }
  }

  public void createFragment(FrameLayout root, int reactNativeViewId) {
    Log.d(TAG, "createFragment");
    try {
      // findViewById also matches root itself, so the id normally names this container; a missing
      // view, no activity or a finishing one ends the call with no fragment.
      ViewGroup parentView = root.findViewById(reactNativeViewId);

      FragmentActivity activity = (FragmentActivity) reactContext.getCurrentActivity();

      if (parentView == null || activity == null || activity.isFinishing()) {
        return;
      }

      // Starts the frame loop for this container; repeated creates do not add loops.
      setupLayout(parentView);
      FragmentManager fragmentManager = activity.getSupportFragmentManager();
      Fragment oldFragment = fragmentManager.findFragmentByTag(String.valueOf(reactNativeViewId));
      // Clearing any fragment under the same tag keeps one per tag; commitNow runs synchronously,
      // before the new one is added, and the state-loss variant still runs after the activity has
      // saved its state.
      if (oldFragment != null) {
        fragmentManager.beginTransaction().remove(oldFragment).commitNowAllowingStateLoss();
      }
      NativeAdFragment fragment = new NativeAdFragment(this.reactContext);
      fragment.setListener(listener(this.mPlacementID.get(parentView)));
      // The fragment receives the prop values last set on this view.
      fragment.setAdUnitId(this.adUnitID.get(parentView));
      fragment.setAdRepo(this.adRepo.get(parentView));
      fragment.setPlacementId(this.mPlacementID.get(parentView));
      // The container id both places the fragment and, as text, becomes the tag that later
      // commands look up.
      fragmentManager.beginTransaction().replace(reactNativeViewId, fragment, String.valueOf(reactNativeViewId)).commitNowAllowingStateLoss();
    } catch (Exception e) {
      // Failures are only logged, leaving the container empty.
      Log.d(TAG, "createFragment: " + e.getMessage());
    }
  }

  @Nullable
  @Override
  public Map<String, Integer> getCommandsMap() {
    return MapBuilder.of("create", COMMAND_CREATE, "reloadAd", COMMAND_RELOAD_AD, "remove", COMMAND_REMOVE);
  }

  @NonNull
  @Override
  public String getName() {
    return REACT_CLASS;
  }

  /**
   * Measures at exactly the stored style size, then lays out again at the current bounds so the
   * children fit that measure. For example, width 300 and height 250 give EXACTLY specs of 300 and
   * 250, and an unset size measures as 0.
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
   * Removes the fragment tagged with the last stored id; callers set reactNativeViewId first, and
   * errors are only logged.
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
    // The index follows the names array: 0 is width, 1 is height.
    if (index == 0) {
      // A style value that arrives null, as when it is removed, counts as 0.
      propWidth.put(view, value == null ? 0 : value);
    }

    if (index == 1) {
      propHeight.put(view, value == null ? 0 : value);
    }
  }

  /**
   * Containers with a running frame loop; staying in this set is what keeps each loop alive.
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
        // After a drop the callback returns here without reposting, which ends the loop.
        if (!laidOutViews.contains(view)) {
          return;
        }
        manuallyLayoutChildren(view);
        // Global layout listeners on the view are told after each manual pass.
        view.getViewTreeObserver().dispatchOnGlobalLayout();
        // Reposting from inside the callback keeps layout running every frame until the view is
        // dropped, even after the fragment is removed.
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
    // Leaving the set stops the frame loop on its next frame.
    laidOutViews.remove(view);
    // The fragment to remove is this view's.
    reactNativeViewId = view.getId();
    removeFragment();
  }

  @Override
  public void receiveCommand(@NonNull FrameLayout view, String commandId, @Nullable ReadableArray args) {
    super.receiveCommand(view, commandId, args);
    // The first argument is the target view id; a non-numeric command id makes parseInt throw
    // NumberFormatException.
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
      default: {}
    }
  }
}
