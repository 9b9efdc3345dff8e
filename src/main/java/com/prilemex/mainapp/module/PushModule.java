/*
 * Exposes push-notification setup to React Native JavaScript under the name JPushMessageModule.
 * initJPush registers a notification channel on Android 8.0 and later and then starts the JPush
 * SDK with the application context. getRegistrationID hands its promise to the PushManager built
 * in the constructor, and turns any exception thrown during that call into a null result.
 */
package com.prilemex.mainapp.module;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.prilemex.mainapp.constant.Constant;
import com.prilemex.mainapp.manage.PushManager;
import com.prilemex.mainapp.utils.AppLog;

import javax.annotation.Nonnull;

public class PushModule extends ReactContextBaseJavaModule {


    private static final String MODULE_NAME = "JPushMessageModule";
    private static final String LOG_TAG = "PushModule";
    private PushManager pushManager;
    private Context mContext;

    public PushModule(@Nonnull ReactApplicationContext reactContext) {
        super(reactContext);
        Log.d(LOG_TAG, "PushModule created");
        // Created once per module instance, so every getRegistrationID call goes through the same
        // manager.
        pushManager =new PushManager(reactContext);
        // The application context is kept instead of an activity, so SDK start-up and channel
        // creation do not depend on which screen is in front.
        this.mContext = reactContext.getApplicationContext();
    }

    @ReactMethod
    public void initJPush(){
        if(Build.VERSION.SDK_INT >=  Build.VERSION_CODES.O ) {	//8.0特性，
            createNotificationChannel();
        }
        JPushInterface.setDebugMode(true);
        // The channel is created before the SDK starts.
        JPushInterface.init(mContext);
    }
    // 8.0新特性，避免通知异常
    private void createNotificationChannel() {
//Android8.0以上的系统，改变了消息的处理方式

        if(Build.VERSION.SDK_INT >=  Build.VERSION_CODES.O) {
            NotificationManager mNotificationManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
            // Creating a channel whose ID already exists does not add a second channel, so calling
            // initJPush again does not duplicate it.
            NotificationChannel mChannel = new NotificationChannel(Constant.NOTICE_CHANNEL_ID_MESSAGE, Constant.NOTICE_CHANNEL_NAME_MESSAGE, NotificationManager.IMPORTANCE_DEFAULT);
            mChannel.setDescription("重要事件提醒");
            mChannel.enableLights(true);
            mChannel.setLightColor(Color.RED);
            mChannel.enableVibration(true);
            mChannel.setVibrationPattern(new long[]{100, 200, 300, 400, 500, 400, 300, 200, 400});
            mNotificationManager.createNotificationChannel(mChannel);
        }
    }

    @ReactMethod
    public void getRegistrationID(Promise promise) {
        try {
            pushManager.getRegistrationID( promise );
        } catch (Exception e) {
            e.printStackTrace();
            // Errors resolve with null instead of rejecting, so JavaScript callers must treat null
            // as "no registration ID" rather than rely on a catch handler.
            promise.resolve(null);
            AppLog.LOG_E("getRegId", "getRegId is err [ " + e.toString() + " ]");
        }
    }

    @Nonnull
    @Override
    public String getName() {
        return MODULE_NAME;
    }
}
