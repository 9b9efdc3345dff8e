package com.prilemex.mainapp.utils;

import android.app.NotificationManager;
import android.content.Context;

/**
 * 通知栏工具类
 */
public class NotificationHelper {

    /**
     * 清除指定id的通知
     * Removes the status bar notification posted with this id; an unknown id is ignored.
     */
    public static void clearNotify(Context context, int id) {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(
                Context.NOTIFICATION_SERVICE);
        notificationManager.cancel(id);
    }
}
