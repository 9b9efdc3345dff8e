// Stand-in for the JPush Android client, which is not served here: see the README. Not the real SDK.
package cn.jpush.android.api;

/** A custom (in-app, not shown) message. */
public class CustomMessage {
    public String message;
    public String extra;

    @Override
    public String toString() {
        return "CustomMessage{message='" + message + "', extra='" + extra + "'}";
    }
}
