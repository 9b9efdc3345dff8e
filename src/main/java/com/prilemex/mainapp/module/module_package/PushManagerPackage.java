/*
 * Registers PushModule with React Native: createNativeModules returns an immutable one-element
 * list holding a new PushModule built on the given application context, so JavaScript can call its
 * exported methods.
 */
package com.prilemex.mainapp.module.module_package;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.prilemex.mainapp.module.PushModule;

import java.util.Collections;
import java.util.List;

import javax.annotation.Nonnull;

public class PushManagerPackage implements ReactPackage {

    @Nonnull
    @Override
    public List<NativeModule> createNativeModules(@Nonnull ReactApplicationContext reactContext) {
        return Collections.<NativeModule>singletonList(new PushModule(reactContext));
    }
}
