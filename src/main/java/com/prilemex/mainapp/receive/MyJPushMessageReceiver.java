/*
 * Receives JPush callbacks and turns two of them into app actions. A custom message is handed as
 * plain text to PushManager.onReceiveMsg. A tapped notification opens MainActivity with its title,
 * content and extras. A notification that arrives while ApplicationListener.foregroundCount is
 * above zero goes to PushManager.onNoticeHandle at once and is removed from the bar. The remaining
 * callbacks only log or defer to the JPushMessageReceiver defaults.
 */
package com.prilemex.mainapp.receive;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import cn.jpush.android.api.CmdMessage;
import cn.jpush.android.api.CustomMessage;
import cn.jpush.android.api.JPushMessage;
import cn.jpush.android.api.NotificationMessage;
import cn.jpush.android.service.JPushMessageReceiver;

import com.prilemex.mainapp.ApplicationListener;
import com.prilemex.mainapp.MainActivity;
import com.prilemex.mainapp.manage.PushManager;
import com.prilemex.mainapp.utils.AppLog;
import com.prilemex.mainapp.utils.NotificationHelper;

/**
 * 自定义接收器
 */
public class MyJPushMessageReceiver extends JPushMessageReceiver {

    /**
     * Log tag shared by every entry this receiver writes through AppLog.
     */
    private final static String TAG = "MyJPushMessageReceiver";

    /**
     * Custom messages show no notification; the work is delegated to processCustomMessage.
     */
    @Override
    public void onMessage(Context context, CustomMessage customMessage) {
        AppLog.LOG_I(TAG, "[onMessage] " + customMessage);

        processCustomMessage(context, customMessage);
    }

    /**
     * 用户点击 "通知" 触发回调
     */
    @Override
    public void onNotifyMessageOpened(Context context, NotificationMessage message) {
        AppLog.LOG_I(TAG, "[onNotifyMessageOpened] " + message);

        try {
            // 打开主界面并带上通知内容
            Intent intent = new Intent(context, MainActivity.class);
            // The keys are JPush's own extra names for title, alert and extras, so the receiving
            // activity can read the tapped notification under the names the SDK uses.
            Bundle bundle = new Bundle();
            bundle.putString("cn.jpush.android.NOTIFICATION_CONTENT_TITLE", message.notificationTitle);
            bundle.putString("cn.jpush.android.ALERT", message.notificationContent);
            bundle.putString("cn.jpush.android.EXTRA", message.notificationExtras);
            intent.putExtras(bundle);
            // NEW_TASK is required because the context here is not an Activity; CLEAR_TOP removes
            // any activities above an existing MainActivity in the task rather than stacking
            // another copy above them.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            context.startActivity(intent);

        } catch (Exception e) {
            // A failed launch is only logged, so the callback never throws back into the SDK.
            e.printStackTrace();
            AppLog.LOG_E(TAG, "onNotifyMessageOpened e : " + e.toString());
        }
    }

    /**
     * 用户点击通知栏按钮触发回调
     */
    @Override
    public void onMultiActionClicked(Context context, Intent intent) {
        AppLog.LOG_I(TAG, "[onMultiActionClicked] 用户点击了通知栏按钮");
        String nActionExtra = intent.getExtras().getString("cn.jpush.android.NOTIFIACATION_ACTION_EXTRA");

        // A button sent without an action extra yields null, which is logged and ignored.
        if (nActionExtra == null) {
            Log.d(TAG, "ACTION_NOTIFICATION_CLICK_ACTION nActionExtra is null");
            return;
        }
        // Each of the three known values only writes its own log line; any other value, for
        // example "my_extra4", falls through to the undefined-button branch.
        if (nActionExtra.equals("my_extra1")) {
            AppLog.LOG_I(TAG, "[onMultiActionClicked] 用户点击通知栏按钮一");
        } else if (nActionExtra.equals("my_extra2")) {
            AppLog.LOG_I(TAG, "[onMultiActionClicked] 用户点击通知栏按钮二");
        } else if (nActionExtra.equals("my_extra3")) {
            AppLog.LOG_I(TAG, "[onMultiActionClicked] 用户点击通知栏按钮三");
        } else {
            AppLog.LOG_I(TAG, "[onMultiActionClicked] 用户点击通知栏按钮未定义");
        }
    }

    /**
     * 用户收到 "通知" 触发回调
     */
    @Override
    public void onNotifyMessageArrived(Context context, NotificationMessage message) {
        AppLog.LOG_I(TAG, "[onNotifyMessageArrived] " + message);
        AppLog.LOG_I(TAG, "[onNotifyMessageArrived] message.notificationExtras " +
                message.notificationId);
        AppLog.LOG_I(TAG, "[onNotifyMessageArrived] message.foregroundCount " +
                ApplicationListener.foregroundCount);

        // 应用在前台时直接处理通知内容并清除通知栏
        if (ApplicationListener.foregroundCount > 0) {
            PushManager.getInstance().onNoticeHandle(message.notificationExtras);
            NotificationHelper.clearNotify(context, message.notificationId);
        }
    }

    /**
     * 用户在 "通知" 点击 "清除" 触发回调
     */
    @Override
    public void onNotifyMessageDismiss(Context context, NotificationMessage message) {
        AppLog.LOG_I(TAG, "[onNotifyMessageDismiss] " + message);
    }

    /**
     * 注册后触发回调
     */
    @Override
    public void onRegister(Context context, String registrationId) {
        AppLog.LOG_I(TAG, "[onRegister] " + registrationId);
    }

    /**
     * Connection changes are logged only.
     */
    @Override
    public void onConnected(Context context, boolean isConnected) {
        AppLog.LOG_I(TAG, "[onConnected] " + isConnected);
    }

    /**
     * Command results are logged only.
     */
    @Override
    public void onCommandResult(Context context, CmdMessage cmdMessage) {
        AppLog.LOG_I(TAG, "[onCommandResult] " + cmdMessage);
    }

    /**
     * The tag, alias and mobile-number results below keep the superclass behaviour.
     */
    @Override
    public void onTagOperatorResult(Context context, JPushMessage jPushMessage) {
        super.onTagOperatorResult(context, jPushMessage);
    }

    @Override
    public void onCheckTagOperatorResult(Context context, JPushMessage jPushMessage) {
        super.onCheckTagOperatorResult(context, jPushMessage);
    }

    @Override
    public void onAliasOperatorResult(Context context, JPushMessage jPushMessage) {
        super.onAliasOperatorResult(context, jPushMessage);
    }

    @Override
    public void onMobileNumberOperatorResult(Context context, JPushMessage jPushMessage) {
        super.onMobileNumberOperatorResult(context, jPushMessage);
    }

    /**
     * 处理自定义消息
     **/
    private void processCustomMessage(Context context, CustomMessage customMessage) {
        // Only the message body is forwarded; the extras are logged and then dropped.
        String message = customMessage.message;
        String extras = customMessage.extra;
        AppLog.LOG_I(TAG, "processCustomMessage message : " + message);
        AppLog.LOG_I(TAG, "processCustomMessage extras : " + extras);

        PushManager.getInstance().onReceiveMsg(message);
    }

    /**
     * 通知开关检测结果回调
     * isOn 为是否允许接收通知, source 为检测来源
     */
    @Override
    public void onNotificationSettingsCheck(Context context, boolean isOn, int source) {
        // The superclass runs first, then the check result is logged.
        super.onNotificationSettingsCheck(context, isOn, source);

        AppLog.LOG_I(TAG, "[onNotificationSettingsCheck] isOn:" + isOn + ",source:" + source);
    }
}
