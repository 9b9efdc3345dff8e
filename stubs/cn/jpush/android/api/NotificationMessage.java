// Stand-in for the JPush Android client, which is not served here: see the README. Not the real SDK.
package cn.jpush.android.api;

/** A notification shown in the status bar. */
public class NotificationMessage {
    public String notificationTitle;
    public String notificationContent;
    /** The app's own data, a JSON text. */
    public String notificationExtras;
    public int notificationId;

    @Override
    public String toString() {
        return "NotificationMessage{notificationId=" + notificationId
                + ", notificationTitle='" + notificationTitle
                + "', notificationContent='" + notificationContent
                + "', notificationExtras='" + notificationExtras + "'}";
    }
}
