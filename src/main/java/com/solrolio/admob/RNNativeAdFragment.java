/*
 * Hosts one RNNativeAdView inside a fragment and passes it the ad settings. The setters only store
 * values in the fragment. onCreateView copies all of them into a newly made view, and
 * onViewCreated then starts loading, so settings changed after the view exists take effect only
 * when the view is made again. Without a React context no view is made at all.
 */
package com.solrolio.admob;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.facebook.react.bridge.ReactContext;

public class RNNativeAdFragment extends Fragment {

    /**
     * Replaced on each onCreateView and null until the first view is made.
     */
    private RNNativeAdView adView;

    /**
     * Held here until onCreateView passes them to the ad view. A null repo name makes the view
     * load by unit id instead.
     */
    private String normalAdUnitId, highFloorAdUnitId, normalAdRepo, highFloorAdRepo;
    private boolean normalAdConfig, highAdConfig, useMetaLayout;
    private String placementId, theme;

    private RNNativeAdView.BuyNowListener listener;

    private ReactContext reactContext;

    public RNNativeAdFragment(ReactContext context) {
        reactContext = context;
    }

    /**
     * The system makes the fragment again with this after a configuration change or process death.
     * Such a fragment has no React context and makes no ad view; "create" puts a new one in.
     */
    public RNNativeAdFragment() {
    }

    /**
     * Does nothing before the first view exists.
     */
    public void reloadAd() {
        if (adView != null)
            adView.reloadAd();
    }

    public void setHighAdConfig(boolean highAdConfig){this.highAdConfig = highAdConfig;}

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater,container,savedInstanceState);
        // A fragment made by the no-argument constructor ends here and shows no view.
        if (reactContext == null)
            return null;
        // The view from an earlier pass is destroyed before it is replaced, so its repository
        // listeners come off before the new view adds its own.
        if (adView != null)
            adView.destroy();
        adView = new RNNativeAdView(reactContext);
        adView.setListener(listener);
        adView.setNormalAdUnitID(normalAdUnitId);
        adView.setHighFloorAdUnitID(highFloorAdUnitId);
        adView.setHighFloorAdRepo(highFloorAdRepo);
        adView.setNormalAdRepo(normalAdRepo);
        adView.setNormalAdConfig(normalAdConfig);
        adView.setHighAdConfig(highAdConfig);
        adView.setPlacementId(placementId);
        adView.setTheme(theme);
        adView.setUseMetaLayout(useMetaLayout);
        return adView;
    }

    @Override
    public void onDestroy() {
        if(adView != null){
            adView.destroy();
        }
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after onCreateView has applied every stored setting, so loading sees all of them.
        adView.loadAds();
    }

    public void setNormalAdUnitID(String unitID) {
        normalAdUnitId = unitID;
    }

    public void setHighFloorAdUnitID(String unitID) {
        highFloorAdUnitId = unitID;
    }

    public void setNormalAdRepo(String adRepo) {
        normalAdRepo = adRepo;
    }

    public void setHighFloorAdRepo(String adRepo) {
        highFloorAdRepo = adRepo;
    }
    public void setBuyNowListener(RNNativeAdView.BuyNowListener listener) {
        this.listener = listener;
    }

    public void setNormalAdConfig(boolean normalAdConfig){this.normalAdConfig = normalAdConfig;}

    public void setPlacementId(String placementId){this.placementId = placementId;}

    public void setTheme(String theme){this.theme = theme;}

    public void setUseMetaLayout(boolean useMetaLayout){this.useMetaLayout = useMetaLayout;}

}
