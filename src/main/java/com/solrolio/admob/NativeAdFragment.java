package com.solrolio.admob;

import com.facebook.react.bridge.ReactContext;

/**
 * An RNNativeAdFragment with one source, the normal one, taken by ad unit id or from a repository.
 */
public class NativeAdFragment extends RNNativeAdFragment {

    public NativeAdFragment(ReactContext context) {
        super(context);
        // The normal source starts enabled, so an ad unit id or a repository alone is enough to
        // load.
        setNormalAdConfig(true);
    }

    /**
     * Public no-argument constructor, which the fragment manager needs to recreate the fragment.
     */
    public NativeAdFragment() {
    }

    public void setAdUnitId(String adUnitId) {
        setNormalAdUnitID(adUnitId);
    }

    public void setAdRepo(String adRepo) {
        setNormalAdRepo(adRepo);
    }

    public void setListener(AdUpgradeHolder.AdUpgradeProListener listener) {
        setBuyNowListener(listener::onAdUpgradePro);
    }
}
