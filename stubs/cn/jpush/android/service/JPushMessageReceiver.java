// Stand-in for the JPush Android client, which is not served here: see the README. Not the real SDK.
package cn.jpush.android.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.jpush.android.api.CmdMessage;
import cn.jpush.android.api.CustomMessage;
import cn.jpush.android.api.JPushMessage;
import cn.jpush.android.api.NotificationMessage;

/**
 * Turns a push broadcast into one of the callbacks below; every callback does nothing unless
 * overridden. The app's manifest registers its subclass with an intent filter on ACTION; a
 * broadcast sent to the receiver's component directly works the same (the action is not checked).
 *
 * Extras of the broadcast (missing strings are null, a missing id is 0, missing connected false):
 * <pre>
 *   "kind"            which callback:
 *                     "message"   onMessage               ("message", "extra")
 *                     "arrived"   onNotifyMessageArrived  ("title", "content", "extras", "notificationId")
 *                     "opened"    onNotifyMessageOpened   (same as "arrived")
 *                     "dismissed" onNotifyMessageDismiss  (same as "arrived")
 *                     "action"    onMultiActionClicked    (the intent itself, with
 *                                 "cn.jpush.android.NOTIFIACATION_ACTION_EXTRA")
 *                     "register"  onRegister              ("registrationId")
 *                     "connected" onConnected             ("connected", a boolean)
 *                     "command"   onCommandResult         (no extras)
 *                     anything else is ignored
 *   "message", "extra"                       String: CustomMessage.message, .extra
 *   "title", "content", "extras"             String: NotificationMessage.notificationTitle,
 *                                            .notificationContent, .notificationExtras
 *   "notificationId"                         int: NotificationMessage.notificationId
 *   "registrationId"                         String
 *   "connected"                              boolean
 * </pre>
 * For "arrived" the notification is first posted, with its id, on the "msgChannelId" channel, as
 * the client shows it before telling the app.
 */
public abstract class JPushMessageReceiver extends BroadcastReceiver {
    public static final String ACTION = "cn.jpush.android.intent.RECEIVER";

    /** The channel that arriving notifications are posted on; the app creates it. */
    private static final String CHANNEL_ID = "msgChannelId";

    @Override
    public void onReceive(Context context, Intent intent) {
        String kind = intent.getStringExtra("kind");
        if (kind == null) {
            return;
        }
        switch (kind) {
            case "message":
                CustomMessage customMessage = new CustomMessage();
                customMessage.message = intent.getStringExtra("message");
                customMessage.extra = intent.getStringExtra("extra");
                onMessage(context, customMessage);
                break;
            case "arrived":
                NotificationMessage arrived = notificationMessage(intent);
                postNotification(context, arrived);
                onNotifyMessageArrived(context, arrived);
                break;
            case "opened":
                onNotifyMessageOpened(context, notificationMessage(intent));
                break;
            case "dismissed":
                onNotifyMessageDismiss(context, notificationMessage(intent));
                break;
            case "action":
                onMultiActionClicked(context, intent);
                break;
            case "register":
                onRegister(context, intent.getStringExtra("registrationId"));
                break;
            case "connected":
                onConnected(context, intent.getBooleanExtra("connected", false));
                break;
            case "command":
                onCommandResult(context, new CmdMessage());
                break;
            default:
                break;
        }
    }

    private static NotificationMessage notificationMessage(Intent intent) {
        NotificationMessage message = new NotificationMessage();
        message.notificationTitle = intent.getStringExtra("title");
        message.notificationContent = intent.getStringExtra("content");
        message.notificationExtras = intent.getStringExtra("extras");
        message.notificationId = intent.getIntExtra("notificationId", 0);
        return message;
    }

    private static void postNotification(Context context, NotificationMessage message) {
        Notification notification = new Notification.Builder(context, CHANNEL_ID)
                .setSmallIcon(android.R.drawable.ic_dialog_info)
                .setContentTitle(message.notificationTitle)
                .setContentText(message.notificationContent)
                .build();
        NotificationManager manager = (NotificationManager) context.getSystemService(
                Context.NOTIFICATION_SERVICE);
        manager.notify(message.notificationId, notification);
    }

    public void onMessage(Context context, CustomMessage customMessage) {
    }

    public void onNotifyMessageArrived(Context context, NotificationMessage message) {
    }

    public void onNotifyMessageOpened(Context context, NotificationMessage message) {
    }

    public void onNotifyMessageDismiss(Context context, NotificationMessage message) {
    }

    public void onMultiActionClicked(Context context, Intent intent) {
    }

    public void onRegister(Context context, String registrationId) {
    }

    public void onConnected(Context context, boolean isConnected) {
    }

    public void onCommandResult(Context context, CmdMessage cmdMessage) {
    }

    public void onTagOperatorResult(Context context, JPushMessage jPushMessage) {
    }

    public void onCheckTagOperatorResult(Context context, JPushMessage jPushMessage) {
    }

    public void onAliasOperatorResult(Context context, JPushMessage jPushMessage) {
    }

    public void onMobileNumberOperatorResult(Context context, JPushMessage jPushMessage) {
    }

    public void onNotificationSettingsCheck(Context context, boolean isOn, int source) {
    }
}
