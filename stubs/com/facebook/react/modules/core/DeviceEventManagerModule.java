// Stand-in for React Native's DeviceEventManagerModule: only its device event emitter, through
// which native code sends events to JavaScript.
package com.facebook.react.modules.core;

import androidx.annotation.Nullable;

public class DeviceEventManagerModule {
    public interface RCTDeviceEventEmitter {
        void emit(String eventName, @Nullable Object data);
    }
}
