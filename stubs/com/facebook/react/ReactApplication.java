// Stand-in for React Native's Java side, which is not served here: see the README.
package com.facebook.react;

/** An Application that hands out the one host of its React Native instance. */
public interface ReactApplication {
    ReactNativeHost getReactNativeHost();
}
