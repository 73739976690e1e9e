package com.solrolio.admob;

import com.facebook.react.bridge.ReactContext;

/**
 * The O view's fragment, which also takes a theme and the choice of the meta layout.
 */
public class ONativeAdFragment extends NativeAdFragment {

    /**
     * Keeps the normal source that NativeAdFragment enables.
     */
    public ONativeAdFragment(ReactContext context) {
        super(context);
    }

    public ONativeAdFragment() {
    }
}
