// Stand-in for React Native's NativeModule: the type a package's native modules have.
package com.facebook.react.bridge;

public interface NativeModule {
}
