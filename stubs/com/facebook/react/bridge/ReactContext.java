// Stand-in for React Native's ReactContext: the current activity, which the host sets on resume
// as React Native's onHostResume(activity) does, and the JavaScript modules, of which only the
// device event emitter is served. The host hears what JavaScript would hear through
// addJSEventListener.
package com.facebook.react.bridge;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;

import androidx.annotation.Nullable;

import com.facebook.react.modules.core.DeviceEventManagerModule.RCTDeviceEventEmitter;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ReactContext extends ContextWrapper {
    @Nullable
    private Activity currentActivity;
    private final List<RCTDeviceEventEmitter> jsListeners = new CopyOnWriteArrayList<>();
    private final RCTDeviceEventEmitter deviceEventEmitter = (eventName, data) -> {
        for (RCTDeviceEventEmitter listener : jsListeners) {
            listener.emit(eventName, data);
        }
    };

    public ReactContext(Context base) {
        super(base);
    }

    /**
     * This stub only stores the activity; React Native also tells its lifecycle event listeners.
     */
    public void onHostResume(@Nullable Activity activity) {
        currentActivity = activity;
    }

    @Nullable
    public Activity getCurrentActivity() {
        return currentActivity;
    }

    public void addJSEventListener(RCTDeviceEventEmitter listener) {
        jsListeners.add(listener);
    }

    public <T> T getJSModule(Class<T> jsInterface) {
        if (jsInterface != RCTDeviceEventEmitter.class) {
            throw new IllegalArgumentException("Not served by this stand-in: " + jsInterface);
        }
        return jsInterface.cast(deviceEventEmitter);
    }
}
