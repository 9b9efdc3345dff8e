// Stand-in for React Native's Java side, which is not served here: see the README.
package com.facebook.react.bridge;

import java.util.ArrayList;
import java.util.List;

/** A WritableArray held in a plain Java list; numbers are read as JavaScript's doubles are. */
public class JavaOnlyArray implements WritableArray {
    private final List<Object> mBackingList;

    public static JavaOnlyArray from(List<?> list) {
        return new JavaOnlyArray(new ArrayList<>(list));
    }

    public JavaOnlyArray() {
        this(new ArrayList<>());
    }

    private JavaOnlyArray(List<Object> list) {
        mBackingList = list;
    }

    @Override
    public int size() {
        return mBackingList.size();
    }

    @Override
    public int getInt(int index) {
        return ((Number) mBackingList.get(index)).intValue();
    }

    @Override
    public void pushInt(int value) {
        mBackingList.add(value);
    }

    public ArrayList<Object> toArrayList() {
        return new ArrayList<>(mBackingList);
    }
}
