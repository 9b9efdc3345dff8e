// Stand-in for React Native's Java side, which is not served here: see the README.
package com.facebook.react.bridge;

/** Creates the maps and arrays that go to JavaScript. */
public class Arguments {
    public static WritableMap createMap() {
        return new JavaOnlyMap();
    }

    public static WritableArray createArray() {
        return new JavaOnlyArray();
    }
}
