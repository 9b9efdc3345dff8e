// Stand-in for React Native's Java side, which is not served here: see the README.
package com.facebook.react.bridge;

import java.util.HashMap;
import java.util.LinkedHashMap;

/** A WritableMap held in a plain Java map, in the order of its keys' first puts. */
public class JavaOnlyMap implements WritableMap {
    private final LinkedHashMap<String, Object> mBackingMap = new LinkedHashMap<>();

    @Override
    public void putInt(String key, int value) {
        mBackingMap.put(key, value);
    }

    @Override
    public void putString(String key, String value) {
        mBackingMap.put(key, value);
    }

    public HashMap<String, Object> toHashMap() {
        return new LinkedHashMap<>(mBackingMap);
    }
}
