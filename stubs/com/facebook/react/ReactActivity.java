// Stand-in for React Native's Java side, which is not served here: see the README.
package com.facebook.react;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * The activity that starts the app's React Native instance and keeps it told of the current
 * activity and of activity results. Nothing is rendered: there is no JavaScript UI here.
 */
public abstract class ReactActivity extends Activity {

    protected ReactInstanceManager getReactInstanceManager() {
        return ((ReactApplication) getApplication()).getReactNativeHost().getReactInstanceManager();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!getReactInstanceManager().hasStartedCreatingInitialContext()) {
            getReactInstanceManager().createReactContextInBackground();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        getReactInstanceManager().onHostResume(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        getReactInstanceManager().onHostDestroy(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        getReactInstanceManager().onActivityResult(this, requestCode, resultCode, data);
    }

    /** The JavaScript component that this activity shows. */
    protected String getMainComponentName() {
        return null;
    }
}
