package com.solrolio.admob;

import com.facebook.react.bridge.ReactContext;

/**
 * The F view's fragment: one source as in NativeAdFragment, and a theme. Its listener has no
 * callbacks.
 */
public class AdFragment extends NativeAdFragment {

    public AdFragment(ReactContext context) {
        super(context);
    }

    public AdFragment() {
    }

    /**
     * Keeps nothing, so the F view's buy-now click sends no event.
     */
    public void setListener(AdCallbacks.AdListener listener) {
    }
}
