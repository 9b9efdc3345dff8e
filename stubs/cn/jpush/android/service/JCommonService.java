// Stand-in for the JPush Android client, which is not served here: see the README. Not the real SDK.
package cn.jpush.android.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/** The client's background service, which the app subclasses and registers. It does nothing here. */
public class JCommonService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
