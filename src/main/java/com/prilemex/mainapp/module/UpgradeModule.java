/*
 * Starts UpgradeActivity from JavaScript with a download URL and a flag saying whether the user
 * may cancel. It also lets native code send download progress back to JavaScript as LOAD_PROGRESS
 * events. The React context is held in a static field so that static sendProgress can reach the
 * event emitter without a module instance.
 */
package com.prilemex.mainapp.module;

import android.content.Intent;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.prilemex.mainapp.ui.UpgradeActivity;

import javax.annotation.Nonnull;

public class UpgradeModule extends ReactContextBaseJavaModule {

    private static final String MODULE_NAME = "UpgradeModule";
    private static final String LOG_TAG = MODULE_NAME;
    private static  final  String EVENT_NAME = "LOAD_PROGRESS";

    /**
     * Overwritten by every new module instance, so sendProgress uses the most recently constructed
     * context. It stays null until a module has been created.
     */
    private static ReactApplicationContext context;

    public UpgradeModule(@Nonnull ReactApplicationContext reactContext) {
        super(reactContext);
        context = reactContext;
    }

    @ReactMethod
    public void upgrade(String url, boolean isForce) {
        try {
            Intent intent = new Intent(this.getReactApplicationContext().getApplicationContext(), UpgradeActivity.class);
            intent.putExtra("apkUrl", url);
            // The force flag is inverted here, so isForce true gives cancelable false.
            intent.putExtra("cancelable", !isForce);
            // NEW_TASK is required because the activity is started from the application context
            // rather than from an activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);            //设置flag
            this.getReactApplicationContext().getApplicationContext().startActivity(intent);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static  void sendProgress(int progress) {
        context.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit(EVENT_NAME, progress);
    }

    @Nonnull
    @Override
    public String getName() {
        return MODULE_NAME;
    }


}
