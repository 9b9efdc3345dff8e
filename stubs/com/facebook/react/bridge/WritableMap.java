// Stand-in for React Native's Java side, which is not served here: see the README.
package com.facebook.react.bridge;

/** A map that Java fills and hands to JavaScript. */
public interface WritableMap {
    void putInt(String key, int value);

    void putString(String key, String value);
}
