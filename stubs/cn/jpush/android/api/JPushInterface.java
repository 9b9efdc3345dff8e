// Stand-in for the JPush Android client, which is not served here: see the README. Not the real SDK.
package cn.jpush.android.api;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.security.SecureRandom;

/**
 * Entry point of the push client. There is no push server here: init gives the app a
 * registration id, made randomly the first time and kept in this stand-in's own preferences file,
 * so it stays the same across restarts. Messages reach the app as broadcasts to its
 * JPushMessageReceiver (see that class).
 */
public class JPushInterface {
    private static final String TAG = "JPushInterface";
    private static final String PREFS_FILE = "jpush_stand_in";
    private static final String PREFS_REGISTRATION_ID = "registration_id";

    private static boolean sDebugMode;
    /** Empty until init has run in this process. */
    private static String sRegistrationId = "";

    public static void setDebugMode(boolean debugMode) {
        sDebugMode = debugMode;
    }

    public static synchronized void init(Context context) {
        SharedPreferences preferences = context.getApplicationContext().getSharedPreferences(
                PREFS_FILE, Context.MODE_PRIVATE);
        String id = preferences.getString(PREFS_REGISTRATION_ID, "");
        if (id.isEmpty()) {
            byte[] bytes = new byte[10];
            new SecureRandom().nextBytes(bytes);
            StringBuilder hex = new StringBuilder();
            for (byte b : bytes) {
                hex.append(String.format("%02x", b & 0xff));
            }
            id = hex.toString();
            preferences.edit().putString(PREFS_REGISTRATION_ID, id).commit();
        }
        sRegistrationId = id;
        if (sDebugMode) {
            Log.d(TAG, "init, registration id " + id);
        }
    }

    /** The id that init assigned, or "" before init. The context is not needed and may be null. */
    public static synchronized String getRegistrationID(Context context) {
        return sRegistrationId;
    }
}
