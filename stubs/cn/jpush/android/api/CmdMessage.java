// Stand-in for the JPush Android client, which is not served here: see the README. Not the real SDK.
package cn.jpush.android.api;

/** The result of a client command. The app reads no field of it; it only logs it. */
public class CmdMessage {
    @Override
    public String toString() {
        return "CmdMessage{}";
    }
}
