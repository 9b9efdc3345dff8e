// Stand-in for React Native's Java side, which is not served here: see the README.
package com.facebook.react.bridge;

/** An array that JavaScript hands to Java. */
public interface ReadableArray {
    int size();

    int getInt(int index);
}
