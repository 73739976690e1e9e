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

import java.util.Map;

/**
 * Bridges a React Native view to a NativeAdFragment hosted in a FrameLayout; one manager instance
 * serves every view of this type, so ad props and the last view id are shared across them.
 */
public class RNNativeAdViewNFragmentManager extends ViewGroupManager<FrameLayout> {
  public static final String EVENT_AD_UPGRADE_PRO = "onAdUpgradePro";

  private static final String TAG = "NFragmentManager";

  public static final String PROP_AD_REPO = "adRepo";
  public static final String PROP_NORMAL_AD_UNIT_ID = "adUnitID";
  public static final String PROP_PLACEMENT_ID = "placementID";

  public static final String REACT_CLASS = "RNNativeAdViewNFragmentManager";

  private int propWidth;
  private int propHeight;

  public final int COMMAND_CREATE = 1;
  public final int COMMAND_RELOAD_AD = 2;
  public final int COMMAND_REMOVE = 3;
  private int reactNativeViewId;

  private ReactApplicationContext reactContext;

  private String adUnitID;

  private String mPlacementID;

  private String adRepo;


  private AdUpgradeHolder.AdUpgradeProListener listener = new AdUpgradeHolder.AdUpgradeProListener() {
    @Override
    public void onAdUpgradePro() {
      Log.d(TAG, "onAdUpgradePro: ");
      // The event name is scoped by placement, e.g. placement "home" emits "home:onAdUpgradePro";
      // a null placement yields "null:onAdUpgradePro".
      AdEventEmitter.sendEvent(reactContext, mPlacementID + ":" + EVENT_AD_UPGRADE_PRO, null);
    }
  };

  public RNNativeAdViewNFragmentManager(ReactApplicationContext reactContext) {
    super();

    this.reactContext = reactContext;
  }

  private void reloadAd() {
    FragmentActivity activity = (FragmentActivity) reactContext.getCurrentActivity();

    if (activity != null) {
      FragmentManager fragmentManager = activity.getSupportFragmentManager();
      // Fragments are tagged with the decimal string of the React view id, so lookup must use the
      // same String.valueOf form as creation.
      NativeAdFragment fragment = (NativeAdFragment) fragmentManager.findFragmentByTag(String.valueOf(reactNativeViewId));
      if (fragment != null) {
        fragment.reloadAd();
      }
    }
  }

  public void createFragment(FrameLayout root, int reactNativeViewId) {
    Log.d(TAG, "createFragment");
    try {
      // The id passed in names a child of root; if it is not found yet, nothing is created.
      ViewGroup parentView = root.findViewById(reactNativeViewId);

      FragmentActivity activity = (FragmentActivity) reactContext.getCurrentActivity();

      if (parentView == null || activity == null || activity.isFinishing()) {
        return;
      }

      // Frame callbacks start before the transaction so the fragment's view is sized on the next
      // frame.
      setupLayout(parentView);
      FragmentManager fragmentManager = activity.getSupportFragmentManager();
      Fragment oldFragment = fragmentManager.findFragmentByTag(String.valueOf(reactNativeViewId));
      if (oldFragment != null) {
        // Removing any fragment already tagged with this id prevents two fragments sharing one
        // container and tag.
        fragmentManager.beginTransaction().remove(oldFragment).commitNowAllowingStateLoss();
      }
      NativeAdFragment fragment = new NativeAdFragment(this.reactContext);
      fragment.setListener(this.listener);
      // The fragment receives whatever prop values were last set on this manager, possibly from
      // another view.
      fragment.setAdUnitId(this.adUnitID);
      fragment.setAdRepo(this.adRepo);
      fragment.setPlacementId(this.mPlacementID);
      // Committing now makes the fragment findable by tag for a following reload or remove
      // command; state loss is allowed so a paused activity does not throw.
      fragmentManager.beginTransaction().replace(reactNativeViewId, fragment, String.valueOf(reactNativeViewId)).commitNowAllowingStateLoss();
    } catch (Exception e) {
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

  public void manuallyLayoutChildren(View view) {
    // propWidth and propHeight coming from react-native props
    int width = propWidth;
    int height = propHeight;

    // React Native does not lay out natively added children, so the view is measured to the exact
    // width and height from props; both are 0 until the style props arrive.
    view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));

    // Reuses the current bounds, so only the measured children are repositioned.
    view.layout(view.getLeft(), view.getTop(), view.getRight(), view.getBottom());
  }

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
    this.adRepo = adRepo;
  }

  @ReactProp(name = PROP_NORMAL_AD_UNIT_ID)
  public void setAdUnitId(FrameLayout container, String adUnitID) {
    Log.d(TAG, "setNormalAdUnitId: " + adUnitID);
    this.adUnitID = adUnitID;
  }

  @ReactProp(name = PROP_PLACEMENT_ID)
  public void setPlacementId(FrameLayout container, String placementId) {
    Log.d(TAG, "setPlacementId: " + placementId);
    this.mPlacementID = placementId;
  }

  @ReactPropGroup(names = {"width", "height"}, customType = "Style")
  public void setStyle(FrameLayout view, int index, Integer value) {
    // Index follows the names array: 0 is width, 1 is height.
    if (index == 0) {
      // Unboxing throws if the style value arrives null.
      propWidth = value;
    }

    if (index == 1) {
      propHeight = value;
    }
  }

  public void setupLayout(View view) {
    Choreographer.getInstance().postFrameCallback(new Choreographer.FrameCallback() {
      @Override
      public void doFrame(long frameTimeNanos) {
        manuallyLayoutChildren(view);
        view.getViewTreeObserver().dispatchOnGlobalLayout();
        // Reposting from inside the callback keeps layout running every frame for as long as the
        // process lives, even after the fragment is removed.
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
    // Removes by the last id received in any command, not by the dropped view.
    removeFragment();
  }

  @Override
  public void receiveCommand(@NonNull FrameLayout view, String commandId, @Nullable ReadableArray args) {
    super.receiveCommand(view, commandId, args);
    // Every command expects the view id as its first argument; a null args array throws here.
    reactNativeViewId = args.getInt(0);
    // Command ids arrive as strings of the numbers in getCommandsMap, e.g. "2" for reloadAd; a
    // non-numeric id throws NumberFormatException.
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
      // The remove case falls through into an empty default, which has no effect.
      default: {}
    }
  }
}
