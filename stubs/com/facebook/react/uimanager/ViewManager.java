// Stand-in for React Native's ViewManager: what the host calls on a view manager. updateProperties
// sets props through their ReactProp and ReactPropGroup setters, as React Native does when
// JavaScript renders a view with them.
package com.facebook.react.uimanager;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.uimanager.annotations.ReactProp;
import com.facebook.react.uimanager.annotations.ReactPropGroup;

import java.lang.reflect.Method;
import java.util.Map;

public abstract class ViewManager<T extends View> {
    public abstract String getName();

    protected abstract T createViewInstance(ThemedReactContext reactContext);

    /** Makes a view for JavaScript's view tag, which becomes its id, as React Native does. */
    public T createView(int reactTag, ThemedReactContext reactContext) {
        T view = createViewInstance(reactContext);
        view.setId(reactTag);
        return view;
    }

    @Nullable
    public Map<String, Integer> getCommandsMap() {
        return null;
    }

    public void receiveCommand(@NonNull T root, String commandId, @Nullable ReadableArray args) {
    }

    public void onDropViewInstance(@NonNull T view) {
    }

    public void updateProperties(T view, Map<String, Object> props) throws ReflectiveOperationException {
        for (Method method : getClass().getMethods()) {
            ReactProp prop = method.getAnnotation(ReactProp.class);
            ReactPropGroup group = method.getAnnotation(ReactPropGroup.class);
            if (prop != null && props.containsKey(prop.name())) {
                // A null value goes through as is, so a primitive setter throws here. React Native
                // passes the prop's default instead.
                method.invoke(this, view, props.get(prop.name()));
            }
            for (int i = 0; group != null && i < group.names().length; i++) {
                if (props.containsKey(group.names()[i])) {
                    method.invoke(this, view, i, props.get(group.names()[i]));
                }
            }
        }
    }
}
