/*
 * Hosts an RNNativeAdFragment inside a FrameLayout created for React Native, configured from two
 * sets of ad props, "normal" and "high floor", plus a placement id. Prop setters fill weak
 * per-view maps. "create" reads them for the target view, replaces any fragment tagged with the
 * view id, wires a listener that forwards buy-now clicks as an event named after the placement,
 * and starts a per-frame loop that sizes the view to its style width and height. "reloadAd" and
 * "remove" locate the fragment by the same tag, through a view-id field each command sets first.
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

public class RNNativeAdViewLFragmentManager extends ViewGroupManager<FrameLayout> {
  /**
   * Supplies the current activity for fragment transactions and is the context events are sent
   * through.
   */
  private ReactApplicationContext reactContext;
  /**
   * Style sizes, keyed weakly by view so entries go away with the view; a missing entry reads as
   * 0.
   */
  private final Map<View, Integer> propWidth = new WeakHashMap<>();
  private final Map<View, Integer> propHeight = new WeakHashMap<>();

  private static final String TAG = "LFragmentManager";
  public static final String REACT_CLASS = "RNNativeAdViewLFragmentManager";
  public static final String EVENT_AD_UPGRADE_PRO = "onAdUpgradePro";

  public static final String PROP_NORMAL_AD_UNIT_ID = "normalAdUnitID";
  /**
   * String props are read once in createFragment and come back as null for a view that never
   * received them.
   */
  private final Map<View, String> propNormalAdUnitID = new WeakHashMap<>();
  public static final String PROP_HIGH_FLOOR_AD_UNIT_ID = "highFloorAdUnitID";
  private final Map<View, String> propHighFloorAdUnitID = new WeakHashMap<>();
  public static final String PROP_NORMAL_AD_REPO = "normalAdRepo";
  private final Map<View, String> propNormalAdRepo = new WeakHashMap<>();
  public static final String PROP_HIGH_FLOOR_AD_REPO= "highFloorAdRepo";
  private final Map<View, String> propHighFloorAdRepo = new WeakHashMap<>();

  public static final String PROP_NORMAL_AD_CONFIG = "normalAdConfig";
  /**
   * Boolean props; createFragment falls back to false for a view that never received them.
   */
  private final Map<View, Boolean> propNormalAdConfig = new WeakHashMap<>();
  public static final String PROP_HIGH_AD_CONFIG = "highAdConfig";
  private final Map<View, Boolean> propHighAdConfig = new WeakHashMap<>();

  /**
   * Holds the last view id written by receiveCommand or onDropViewInstance; removeFragment and the
   * reload case use it as the fragment tag.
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
  public RNNativeAdViewLFragmentManager(ReactApplicationContext reactContext) {
    this.reactContext = reactContext;
  }

  /**
   * Each fragment gets a listener bound to the placement id at creation, e.g. "home" makes a click
   * send "home:onAdUpgradePro" with no payload; a null id gives "null:onAdUpgradePro".
   */
  private RNNativeAdView.BuyNowListener listener(String placementID) {
    return new RNNativeAdView.BuyNowListener() {
      @Override
      public void onBuyNowClick() {
        Log.d(TAG, "onAdUpgradePro: ");
        AdEventEmitter.sendEvent(reactContext,placementID+":"+EVENT_AD_UPGRADE_PRO,null);
      }
    };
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

         RNNativeAdFragment myFragment = new RNNativeAdFragment(reactContext);
         // The placement id is read now, so a later placementID prop change does not reach this
         // fragment's event name.
         myFragment.setBuyNowListener(listener(mPlacementID.get(parentView)));
         myFragment.setNormalAdUnitID(propNormalAdUnitID.get(parentView));
         myFragment.setHighFloorAdUnitID(propHighFloorAdUnitID.get(parentView));
         myFragment.setHighFloorAdRepo(propHighFloorAdRepo.get(parentView));
         myFragment.setNormalAdRepo(propNormalAdRepo.get(parentView));
         // getOrDefault turns a missing config into false instead of null, which the setters need
         // if they take primitives.
         myFragment.setNormalAdConfig(propNormalAdConfig.getOrDefault(parentView, false));
         myFragment.setHighAdConfig(propHighAdConfig.getOrDefault(parentView, false));
         myFragment.setPlacementId(mPlacementID.get(parentView));

         // The fragment goes into the container whose id is the view id and is tagged with the
         // decimal id, e.g. 57 gives "57"; committing now, allowing state loss, attaches it at
         // once even after the activity saved its state.
         fragmentManager.beginTransaction().replace(reactNativeViewId, myFragment, String.valueOf(reactNativeViewId)).commitNowAllowingStateLoss();

      }
    } catch (Exception e) {
      // Any exception, including a failed cast of the current activity, is only logged.
      Log.d(TAG, "createFragment: "+e.getMessage());
    }
  }
  /**
   * Acts on the shared view id, so the caller must set reactNativeViewId first; exceptions here,
   * such as a failed activity cast, reach the caller.
   */
  public void removeFragment() {
      FragmentActivity activity = (FragmentActivity) reactContext.getCurrentActivity();
      if (activity != null) {
        FragmentManager fragmentManager = activity.getSupportFragmentManager();
        Fragment fragment = fragmentManager.findFragmentByTag(String.valueOf(reactNativeViewId));
        if (fragment != null) {
          fragmentManager.beginTransaction().remove(fragment).commitNowAllowingStateLoss();
        }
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
    // form, e.g. "3" for remove.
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
  @ReactProp(name = PROP_NORMAL_AD_UNIT_ID)
  public void setNormalAdUnitId(FrameLayout view, String adUnitId) {
    Log.d(TAG, "setNormalAdUnitId: "+adUnitId);
    propNormalAdUnitID.put(view, adUnitId);
  }
  @ReactProp(name = PROP_HIGH_FLOOR_AD_UNIT_ID)
  public void setHighFloorAdUnitId(FrameLayout view, String adUnitId) {
    Log.d(TAG, "setHighFloorAdUnitId: "+adUnitId);
    propHighFloorAdUnitID.put(view, adUnitId);
  }
  @ReactProp(name = PROP_HIGH_FLOOR_AD_REPO)
  public void setHighFloorAdRepo(FrameLayout view, String adRepo) {
    Log.d(TAG, "setHighFloorAdRepo: "+adRepo);
    propHighFloorAdRepo.put(view, adRepo);
  }
  @ReactProp(name = PROP_NORMAL_AD_REPO)
  public void setNormalAdRepo(FrameLayout view, String adRepo) {
    Log.d(TAG, "setNormalAdRepo: "+adRepo);
    propNormalAdRepo.put(view, adRepo);
  }
  @ReactProp(name = PROP_NORMAL_AD_CONFIG)
  public void setNormalAdConfig(FrameLayout view, boolean  adConfig) {
    Log.d(TAG, "setNormalAdConfig: "+adConfig);
    propNormalAdConfig.put(view, adConfig);
  }
  @ReactProp(name = PROP_HIGH_AD_CONFIG)
  public void setHighAdConfig(FrameLayout view, boolean  adConfig) {
    Log.d(TAG, "setHighAdConfig: "+adConfig);
    propHighAdConfig.put(view, adConfig);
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
    // The callback posts itself again on every frame until the view is dropped. A view gets one
    // such loop, however many "create" it receives.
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
                // Fires the view's global layout listeners after each manual layout, then
                // schedules the next frame.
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
        // The reload goes to this view's fragment; before its "create" it is ignored.
        FragmentActivity activity = (FragmentActivity) reactContext.getCurrentActivity();
        Fragment fragment = activity == null ? null : activity.getSupportFragmentManager().findFragmentByTag(String.valueOf(reactNativeViewId));
        if(fragment!=null) {
          ((RNNativeAdFragment) fragment).reloadAd();
        }
        break;
      case COMMAND_REMOVE:
        removeFragment();
        break;
      default:
    }
  }

}
