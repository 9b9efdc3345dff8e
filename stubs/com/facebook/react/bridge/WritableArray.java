// Stand-in for React Native's Java side, which is not served here: see the README.
package com.facebook.react.bridge;

/** An array that Java fills and hands to JavaScript. */
public interface WritableArray extends ReadableArray {
    void pushInt(int value);
}
