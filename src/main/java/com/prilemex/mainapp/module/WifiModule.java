/*
 * Exposes Wi-Fi control to React Native JavaScript under the name WifiModule, and delegates
 * availability checks, scanning, connect and disconnect to a WifiManage built from the React
 * context. The manager's receiver starts in initialize and stops in onCatalystInstanceDestroy, so
 * it follows the module's lifecycle. On Android 10 and later, setWifiEnable opens the system Wi-Fi
 * panel and answers later through an activity-result listener. On older versions the manager
 * handles the request directly. Each method rejects its promise with the method name when a call
 * throws.
 */
package com.prilemex.mainapp.module;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.provider.Settings;

import com.facebook.react.bridge.ActivityEventListener;
import com.facebook.react.bridge.BaseActivityEventListener;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.prilemex.mainapp.manage.WifiManage;
import com.prilemex.mainapp.utils.AppLog;

import javax.annotation.Nonnull;

public class WifiModule extends ReactContextBaseJavaModule {

    private static final String MODULE_NAME = "WifiModule";
    private static final String LOG_TAG = MODULE_NAME;
    private WifiManage wifiManage;

    public WifiModule(@Nonnull ReactApplicationContext reactContext) {
        super(reactContext);
        wifiManage = new WifiManage(reactContext);
        // Registered once per module instance. Results from every activity reach this listener, so
        // it filters by request code.
        reactContext.addActivityEventListener(mActivityEventListener);
    }

    @Override
    public void initialize() {
        super.initialize();
        // The receiver starts only once the bridge initialises the module, not in the constructor.
        wifiManage.startReceiver();
    }

    @Override
    public void onCatalystInstanceDestroy() {
        super.onCatalystInstanceDestroy();
        wifiManage.stopReceiver();
    }

    /**
     * Sent with the panel intent and checked in onActivityResult to recognise that panel's result.
     */
    protected final int ACTIVITY_WIFI_OPEN_REQUESTCODE = 28673;
    /**
     * Holds the setWifiEnable promise while the panel is open on Android 10 and later. A new call
     * replaces the stored promise.
     */
    private Promise mOpenWifiPromise;

    private final ActivityEventListener mActivityEventListener = new BaseActivityEventListener() {
        @Override
        public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent intent) {
            AppLog.LOG_D("onActivityResult requestCode : " + requestCode +", resultCode : " + resultCode);
            if (mOpenWifiPromise != null) {

            if (requestCode == ACTIVITY_WIFI_OPEN_REQUESTCODE) {
                // Only RESULT_OK counts as success. Closing the panel any other way resolves false
                // rather than rejecting.
                if (resultCode != Activity.RESULT_OK) {
                    mOpenWifiPromise.resolve(false);
                } else {
                    mOpenWifiPromise.resolve(true);
                }
            }
        }
        }
    };

    @ReactMethod
    public void wifiIsAvailable(Promise promise) {
        try {
            wifiManage.wifiIsAvailable( promise );
        } catch (Exception e) {
            e.printStackTrace();
            promise.reject("wifiIsAvailable", "wifiIsAvailable is err [ " + e.toString() + " ]");
        }
    }

    @ReactMethod
    public  void startSystemWifiView(Promise promise) {
        try {
            Activity currentActivity = getCurrentActivity();
            if (currentActivity == null) {
                promise.reject("startSystemWifiView", "Activity doesn't exist");
                return;
            }
            Intent panelIntent = new Intent(Settings.ACTION_WIFI_SETTINGS);
            currentActivity.startActivity(panelIntent);
            // Resolves 0 once the settings screen has been launched. It does not report what the
            // user changes there.
            promise.resolve(0);
        } catch (Exception e) {
            e.printStackTrace();
            promise.reject("startSystemWifiView", "startSystemWifiView is err [ " + e.toString() + " ]");
        }
    }

    @ReactMethod
    public void setWifiEnable(boolean enable, Promise promise) {
        try {

            // From Android 10 apps can no longer switch Wi-Fi on or off directly. In this branch
            // the enable flag is ignored and the user decides in the system panel.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                Activity currentActivity = getCurrentActivity();
                if (currentActivity == null) {
                    promise.reject("setWifiEnable", "Activity doesn't exist");
                    return;
                }
                // Stored before the panel starts, so the listener can find it when the result
                // arrives.
                mOpenWifiPromise = promise;

                Intent intent = new Intent(Settings.Panel.ACTION_WIFI);
                currentActivity.startActivityForResult(intent, ACTIVITY_WIFI_OPEN_REQUESTCODE);

            } else {
                // Below Android 10 both the flag and the promise are handed to the manager.
                wifiManage.setWifiEnable(enable, promise);
            }
        } catch (Exception e) {
            e.printStackTrace();
            promise.reject("setWifiEnable", "setWifiEnable is err [ " + e.toString() + " ]");
        }
    }

    @ReactMethod
    public void getWifiList(Promise promise) {
        try {
            wifiManage.getWifiList( promise );
        } catch (Exception e) {
            e.printStackTrace();
            promise.reject("getWifiList", "getWifiList is err [ " + e.toString() + " ]");
        }
    }

    @ReactMethod
    public void connectAP(String SSID, String PWD, int type, Promise promise) {
        try {
            wifiManage.connectAP(SSID,PWD,type, promise);
        } catch (Exception e) {
            e.printStackTrace();
            promise.reject("connectAP", "connectAP is err [ " + e.toString() + " ]");
        }
    }

    @ReactMethod
    public void disconnectAP(Promise promise) {
        try {
            wifiManage.disconnectAP( promise );
        } catch (Exception e) {
            e.printStackTrace();
            promise.reject("disconnectAP", "disconnectAP is err [ " + e.toString() + " ]");
        }
    }

    @Nonnull
    @Override
    public String getName() {
        return MODULE_NAME;
    }


}
