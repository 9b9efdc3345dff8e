/*
 * Bridges JPush and React Native. It gives JavaScript the push registration ID through a Promise,
 * caching it in Config user info. It forwards notification clicks and in-app messages as
 * RCTNativeAppEventEmitter events carrying a plain string. All callers share one static instance,
 * which is whichever object was constructed last. Only an instance built with a non-null
 * ReactContext has context and reactContext set; on any other instance, sendEvent only logs a
 * warning.
 */
package com.prilemex.mainapp.manage;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import cn.jpush.android.api.JPushInterface;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.modules.core.RCTNativeAppEventEmitter;
import com.prilemex.mainapp.MainApplication;
import com.prilemex.mainapp.utils.AppLog;
import com.prilemex.mainapp.utils.Config;

/**
 * 极光推送管理类
 */
public class PushManager {
    /**
     * Every constructor call replaces this, so getInstance returns the most recently built
     * manager. It creates a bare one only when none exists yet.
     */
    private static PushManager mInstance;
    private ReactContext reactContext;
    private Context context;

    public PushManager(ReactContext reactContext) {
        if (null != reactContext){
            this.reactContext = reactContext;
            // The application context from MainApplication is stored rather than the ReactContext.
            // It is what getRegistrationID hands to JPush.
            this.context = MainApplication.getInstance();
        }
        // This runs even when reactContext is null. The shared instance then becomes one whose two
        // fields are both null.
        mInstance = this;
    }

    public static PushManager getInstance() {
        if (mInstance == null){
            mInstance = new PushManager(null);
        }
        return mInstance;
    }

    /**
     * 获取应用内推送注册ID
     * @param promise
     * @throws Exception
     */
    public void getRegistrationID(Promise promise) throws Exception{
        // The cached value in Config is tried first. JPush is asked only when that value is null
        // or empty, and its answer is saved so later calls skip JPush. An empty answer is also
        // saved, so the next call asks JPush again.
        String jpushRegister = Config.getUserInfoStringValue(Config.JPUSH_REGISTER_ID);
        if (TextUtils.isEmpty(jpushRegister)){
            jpushRegister = JPushInterface.getRegistrationID(context);
            Config.saveUserInfoStringValue(Config.JPUSH_REGISTER_ID, jpushRegister);
        }
        AppLog.LOG_D("PushManager getRegistrationID jpushRegister -> " + jpushRegister);
        promise.resolve(jpushRegister);
    }

    /**
     * 点击通知后将消息通知给RN
     * message 项目所使用的数据
     */
    public void onNoticeHandle(String message) {
        AppLog.LOG_D("PushManager onNoticeHandle message -> " + message);
        // A null or empty message sends no event, only a warning. The same holds in onReceiveMsg.
        if (!TextUtils.isEmpty(message)) {
            sendEvent("prilemex-notification-click", message);
        } else {
            AppLog.LOG_W("PushManager onNoticeHandle message is err!");
        }
    }

    /**
     * 在应用内收到消息
     * @param message
     */
    public void onReceiveMsg(String message){
        AppLog.LOG_D("PushManager onReceiveMsg message -> " + message);
        if (!TextUtils.isEmpty(message)){
            sendEvent("OnJPushReceiveMessage",message);
        }else {
            AppLog.LOG_W("PushManager onReceiveMsg message is err!");
        }
    }

    private void sendEvent(String eventName, @Nullable String params) {
        // Without a ReactContext there is no JS module to emit through. The event is then dropped
        // after a warning rather than queued.
        if (null != reactContext) {
            reactContext.getJSModule(RCTNativeAppEventEmitter.class)
                    .emit(eventName, params);
        }else{
            AppLog.LOG_W("sendEvent reactContext is null！");
        }
    }
}
