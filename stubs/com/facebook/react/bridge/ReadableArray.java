// Stand-in for React Native's ReadableArray (an interface there): the arguments JavaScript sends
// with a command, made by the host.
package com.facebook.react.bridge;

public class ReadableArray {
    private final Object[] values;

    public ReadableArray(Object... values) {
        this.values = values;
    }

    public int getInt(int index) {
        return ((Number) values[index]).intValue();
    }
}
