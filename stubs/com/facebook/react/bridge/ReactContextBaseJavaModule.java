// Stand-in for React Native's Java side, which is not served here: see the README.
package com.facebook.react.bridge;

import android.app.Activity;

/** A native module that keeps the instance's context. */
public abstract class ReactContextBaseJavaModule implements NativeModule {
    private final ReactApplicationContext mReactApplicationContext;

    public ReactContextBaseJavaModule(ReactApplicationContext reactContext) {
        mReactApplicationContext = reactContext;
    }

    protected final ReactApplicationContext getReactApplicationContext() {
        return mReactApplicationContext;
    }

    protected final Activity getCurrentActivity() {
        return mReactApplicationContext.getCurrentActivity();
    }

    @Override
    public void initialize() {
    }

    /** Called when the instance is torn down. */
    public void onCatalystInstanceDestroy() {
    }
}
