// Stand-in for React Native's Java side, which is not served here: see the README.
package com.facebook.react.bridge;

/** A Java module that JavaScript calls by its name. */
public interface NativeModule {
    String getName();

    /** Called once, after every module of the instance has been created. */
    void initialize();
}
