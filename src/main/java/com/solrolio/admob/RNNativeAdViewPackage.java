/*
 * Registers no native modules and, on each createViewManagers call, returns new instances of the
 * four view managers, each built with the given context.
 */
package com.solrolio.admob;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * What the app's React Native host registers: the four native ad view managers.
 */
public class RNNativeAdViewPackage implements ReactPackage {
    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        // An empty list, because the package adds only views.
        return Collections.emptyList();
    }

    @Override
    public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
        // Arrays.asList gives a fixed-size list in L, F, N, O order, and every call makes fresh
        // managers.
        return Arrays.asList(
                new RNNativeAdViewLFragmentManager(reactContext),
                new RNNativeAdViewFFragmentManager(reactContext),
                new RNNativeAdViewNFragmentManager(reactContext),
                new RNNativeAdViewOFragmentManager(reactContext));
    }
}
