// Stand-in for SoLoader, whose served build throws under Robolectric: see the README.
package com.facebook.soloader;

import android.content.Context;

/**
 * Sets up the loading of React Native's native libraries. There are none here: the stand-in of
 * React Native is plain Java, and the app's own library is loaded with System.loadLibrary.
 */
public class SoLoader {
    public static void init(Context context, boolean nativeExopackage) {
    }
}
