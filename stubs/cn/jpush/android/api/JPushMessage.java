// Stand-in for the JPush Android client, which is not served here: see the README. Not the real SDK.
package cn.jpush.android.api;

/** The result of a tag, alias or mobile number operation. The app reads no field of it. */
public class JPushMessage {
    @Override
    public String toString() {
        return "JPushMessage{}";
    }
}
