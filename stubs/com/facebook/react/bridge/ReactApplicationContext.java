// Stand-in for React Native's Java side, which is not served here: see the README.
package com.facebook.react.bridge;

import android.content.Context;

/** The instance's context, wrapping the application context. */
public class ReactApplicationContext extends ReactContext {
    public ReactApplicationContext(Context context) {
        super(context.getApplicationContext());
    }
}
