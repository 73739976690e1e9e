package com.solrolio.admob;

import com.facebook.react.bridge.ReactContext;

/**
 * The N view's fragment with a theme, whose listener has no callbacks.
 */
public class AdFragment extends NativeAdFragment {

    public AdFragment(ReactContext context) {
        super(context);
    }

    public void setListener(AdCallbacks.AdListener listener) {
    }
}
