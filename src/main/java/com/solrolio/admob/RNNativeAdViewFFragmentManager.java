/*
 * Hosts an ad fragment inside a FrameLayout created for React Native, driven by commands and props
 * from JavaScript. Prop setters store values per view in weak maps. A "create" command reads them
 * for the target view, replaces any fragment tagged with the view id by a new AdFragment, and
 * starts a per-frame loop that sizes the view to its style width and height. "reloadAd" and
 * "remove" find that fragment again by the same tag, through a shared view-id field that each
 * command sets first.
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
import com.facebook.react.uimanager.ViewGroupManager;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.annotations.ReactProp;
import com.facebook.react.uimanager.annotations.ReactPropGroup;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * Each React Native view of this type gets an AdFragment placed inside it, keyed by the numeric
 * view id passed with each command. The props are stored on this manager per view.
 */
public class RNNativeAdViewFFragmentManager extends ViewGroupManager<FrameLayout> {
  private ReactApplicationContext reactContext;
  /**
   * Style sizes are keyed weakly by view, so an entry goes away once the view is no longer
   * referenced elsewhere; a missing entry reads as 0.
   */
  private final Map<View, Integer> propWidth = new WeakHashMap<>();
  private final Map<View, Integer> propHeight = new WeakHashMap<>();

  private static final String TAG = "FFragmentManager";
  public static final String REACT_CLASS = "RNNativeAdViewFFragmentManager";
  public static final String EVENT_AD_UPGRADE_PRO = "onAdUpgradePro";

  public static final String PROP_AD_UNIT_ID = "adUnitID";
  /**
   * Ad props are read only in createFragment, so a prop changed after "create" takes effect only
   * at the next "create".
   */
  private final Map<View, String> adUnitID = new WeakHashMap<>();
  public static final String PROP_AD_REPO = "adRepo";
  private final Map<View, String> adRepo = new WeakHashMap<>();
  public static final String PROP_THEME = "theme";
  private final Map<View, String> mTheme = new WeakHashMap<>();

  /**
   * Holds the last view id written by receiveCommand or onDropViewInstance; reloadAd and
   * removeFragment use it as the fragment tag, so it must be set just before they run.
   */
  private int reactNativeViewId;

  public static final String PROP_PLACEMENT_ID = "placementID";
  private final Map<View, String> mPlacementID = new WeakHashMap<>();

  /**
   * getCommandsMap hands these values to JavaScript, and receiveCommand matches them after parsing
   * the command id.
   */
  public final int COMMAND_CREATE = 1;
  public final int COMMAND_RELOAD_AD = 2;
  public final int COMMAND_REMOVE = 3;
  public RNNativeAdViewFFragmentManager(ReactApplicationContext reactContext) {
    this.reactContext = reactContext;
  }

  /**
   * One listener instance is shared by every AdFragment this manager creates.
   */
  private AdCallbacks.AdListener listener = new AdCallbacks.AdListener() {

  };



  private void reloadAd() {
    FragmentActivity activity = (FragmentActivity) reactContext.getCurrentActivity();
    if (activity != null) {
      FragmentManager fragmentManager = activity.getSupportFragmentManager();
      // The tag is the decimal view id, e.g. id 57 gives "57", the same tag createFragment writes;
      // without an activity or such a fragment nothing happens.
      AdFragment fragment = (AdFragment) fragmentManager.findFragmentByTag(String.valueOf(reactNativeViewId));
      if (fragment != null) {
        fragment.reloadAd();
      }
    }

  }
  public void createFragment(FrameLayout root, int reactNativeViewId) {
    Log.d(TAG, "createFragment");
    try {
      // findViewById also matches root itself, so the container is found whether the id is root's
      // own or a descendant's.
      ViewGroup parentView = root.findViewById(reactNativeViewId);
      FragmentActivity activity = (FragmentActivity) reactContext.getCurrentActivity();

      // Nothing is done, not even starting the layout loop, while the view is not found or the
      // activity is missing or finishing.
      if (!(parentView == null || activity == null || activity.isFinishing())) {
        setupLayout(parentView);

        FragmentManager fragmentManager = activity.getSupportFragmentManager();
        // Removing any fragment already tagged with this id, synchronously, keeps a repeated
        // "create" from leaving two fragments for one view.
        Fragment fragment = fragmentManager.findFragmentByTag(String.valueOf(reactNativeViewId));
        if (fragment != null){
              fragmentManager.beginTransaction().remove(fragment).commitNowAllowingStateLoss();
        }


        AdFragment adFragment = new AdFragment(reactContext);

        adFragment.setListener(listener);
        // Props are looked up under the found view; a prop never set comes back as null.
        adFragment.setAdUnitId(adUnitID.get(parentView));
        adFragment.setTheme(mTheme.get(parentView));
        adFragment.setAdRepo(adRepo.get(parentView));
        adFragment.setPlacementId(mPlacementID.get(parentView));

         // The fragment goes into the container whose id is the view id and is tagged with that
         // id; committing now, allowing state loss, attaches it at once even after the activity
         // saved its state.
         fragmentManager.beginTransaction().replace(reactNativeViewId, adFragment, String.valueOf(reactNativeViewId)).commitNowAllowingStateLoss();

      }
    } catch (Exception e) {
      // Any exception, including a failed cast of the current activity, is only logged.
      Log.d(TAG, "createFragment: "+e.getMessage());
    }
  }
  /**
   * Acts on the shared view id, so the caller must set reactNativeViewId first.
   */
  public void removeFragment() {
    try {
      FragmentActivity activity = (FragmentActivity) reactContext.getCurrentActivity();
      if (activity != null) {
        FragmentManager fragmentManager = activity.getSupportFragmentManager();
        Fragment fragment = fragmentManager.findFragmentByTag(String.valueOf(reactNativeViewId));
        if (fragment != null) {
          fragmentManager.beginTransaction().remove(fragment).commitNowAllowingStateLoss();
        }
      }
    } catch (Exception e) {
      Log.d(TAG, "removeFragment: "+e.getMessage());
    }
  }

  @NonNull
  @Override
  public String getName() {
    return REACT_CLASS;
  }

  @Nullable
  @Override
  public Map<String, Integer> getCommandsMap() {
    // receiveCommand parses the command id as an integer, so these numbers are expected in string
    // form, e.g. "2" for reloadAd.
    return MapBuilder.of(
            "create", COMMAND_CREATE,
            "reloadAd", COMMAND_RELOAD_AD,
            "remove", COMMAND_REMOVE
    );
  }

  @ReactProp(name = PROP_PLACEMENT_ID)
  public void setPlacementId(FrameLayout view, String placementId) {
    Log.d(TAG, "setPlacementId: "+placementId);
    mPlacementID.put(view, placementId);
  }
  @ReactProp(name = PROP_AD_UNIT_ID)
  public void setAdUnitId(FrameLayout view, String adUnitId) {
    Log.d(TAG, "setAdUnitId: "+adUnitId);
    adUnitID.put(view, adUnitId);
  }
  @ReactProp(name = PROP_AD_REPO)
  public void setAdRepo(FrameLayout view, String adRepo) {
    Log.d(TAG, "setAdRepo: "+adRepo);
    this.adRepo.put(view, adRepo);
  }

  @ReactProp(name = PROP_THEME)
  public void setTheme(FrameLayout view, String theme) {
    Log.d(TAG, "setTheme: "+theme);
    mTheme.put(view, theme);
  }

  @ReactPropGroup(names = { "width", "height" }, customType = "Style")
  public void setStyle(FrameLayout view, int index, Integer value) {
    // The index follows the order of names, 0 for width and 1 for height; a null value is stored
    // as 0.
    if (index == 0) {
      propWidth.put(view, value == null ? 0 : value);
    }
    if (index == 1) {
      propHeight.put(view, value == null ? 0 : value);
    }
  }
  @Override
  public FrameLayout createViewInstance(ThemedReactContext reactContext) {
    return new FrameLayout(reactContext);
  }

  public void manuallyLayoutChildren(View view) {
    // propWidth and propHeight coming from react-native props
    int width = propWidth.getOrDefault(view, 0);
    int height = propHeight.getOrDefault(view, 0);

    // Measures the view at exactly its style size, e.g. width 300 and height 250 give EXACTLY 300
    // by EXACTLY 250, whatever its children ask for.
    view.measure(
            View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));

    // Reuses the bounds the view already has, so its position and size stay and only its children
    // are placed again.
    view.layout(view.getLeft(), view.getTop(), view.getRight(), view.getBottom());
  }
  /**
   * Views with a running layout loop, held strongly until onDropViewInstance removes them.
   */
  private final Set<View> laidOutViews = new HashSet<>();
  public void setupLayout(View view) {
    // The callback posts itself again on every frame, so the layout repeats until the view is
    // dropped. A view gets one such loop, however many "create" it receives.
    if (!laidOutViews.add(view)) {
      return;
    }
    Choreographer.getInstance().postFrameCallback(
            new Choreographer.FrameCallback() {
              @Override
              public void doFrame(long frameTimeNanos) {
                // Once the view has been dropped, the callback returns without posting itself
                // again, which ends the loop.
                if (!laidOutViews.contains(view)) {
                  return;
                }
                manuallyLayoutChildren(view);
                view.getViewTreeObserver().dispatchOnGlobalLayout();
                Choreographer.getInstance().postFrameCallback(this);
              }
            });
  }

  @Override
  public void onDropViewInstance(@NonNull FrameLayout view) {
    laidOutViews.remove(view);
    // The fragment to remove is this view's.
    reactNativeViewId = view.getId();
    removeFragment();
  }

  @Override
  public void receiveCommand(@NonNull FrameLayout root, String commandId, @Nullable ReadableArray args) {
    super.receiveCommand(root, commandId, args);
    // args must hold the view id at index 0; storing it before the switch makes the called methods
    // act on that view.
    reactNativeViewId = args.getInt(0);
    // A non-numeric command id throws NumberFormatException here.
    int commandIdInt = Integer.parseInt(commandId);
    switch (commandIdInt) {
      case COMMAND_CREATE:
        createFragment(root, reactNativeViewId);
        break;
      case COMMAND_RELOAD_AD:
        reloadAd();
        break;
      case COMMAND_REMOVE:
        removeFragment();
        break;
      default:
    }
  }

}
