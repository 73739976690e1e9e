/*
 * A single static helper that hands an event name and an optional payload to React Native's
 * RCTDeviceEventEmitter JavaScript module.
 */
package com.solrolio.admob;

import androidx.annotation.Nullable;

import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;

/**
 * Sends events to JavaScript through React Native's device event emitter.
 */
public class AdEventEmitter {
    /**
     * Looks the emitter module up on each call; params may be null.
     */
    public static void sendEvent(ReactContext reactContext, String eventName, @Nullable WritableMap params) {
        reactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit(eventName, params);
    }
}
