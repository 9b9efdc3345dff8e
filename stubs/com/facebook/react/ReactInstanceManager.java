// Stand-in for React Native's Java side, which is not served here: see the README.
package com.facebook.react;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContext;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * The React Native instance: one ReactApplicationContext and every native module of every
 * package, each initialized once. There is no JavaScript engine: what the app sends to
 * JavaScript goes to the context's JavaScript side.
 */
public class ReactInstanceManager {
    private final Application mApplication;
    private final List<ReactPackage> mPackages;
    private final List<NativeModule> mNativeModules = new ArrayList<>();
    private ReactApplicationContext mCurrentReactContext;

    ReactInstanceManager(Application application, List<ReactPackage> packages) {
        mApplication = application;
        mPackages = packages;
    }

    public void createReactContextInBackground() {
        ReactApplicationContext reactContext = new ReactApplicationContext(mApplication);
        for (ReactPackage reactPackage : mPackages) {
            mNativeModules.addAll(reactPackage.createNativeModules(reactContext));
        }
        mCurrentReactContext = reactContext;
        for (NativeModule module : mNativeModules) {
            module.initialize();
        }
    }

    public boolean hasStartedCreatingInitialContext() {
        return mCurrentReactContext != null;
    }

    public ReactContext getCurrentReactContext() {
        return mCurrentReactContext;
    }

    public Collection<NativeModule> getNativeModules() {
        return mNativeModules;
    }

    public void onHostResume(Activity activity) {
        mCurrentReactContext.setCurrentActivity(activity);
    }

    public void onHostDestroy(Activity activity) {
        if (mCurrentReactContext.getCurrentActivity() == activity) {
            mCurrentReactContext.setCurrentActivity(null);
        }
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        mCurrentReactContext.onActivityResult(activity, requestCode, resultCode, data);
    }
}
