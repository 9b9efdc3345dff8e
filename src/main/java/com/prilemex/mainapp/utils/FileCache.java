package com.prilemex.mainapp.utils;

import android.content.Context;
import android.os.Environment;

import com.prilemex.mainapp.MainApplication;

public class FileCache {
    /**
     * 获取文件存放的根目录，外部存储不可用时使用应用缓存目录
     *
     * @return 文件路径
     */
    public static String getRootDirectory() {
        Context context = MainApplication.getInstance();
        // If external storage is not mounted, the app cache directory is used instead, so the root
        // can change between calls.
        boolean isSdcardEnable = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
        return isSdcardEnable ? Environment.getExternalStorageDirectory().getPath() : context
                .getCacheDir().toString();
    }


    /**
     * 获取应用程序缓存文件夹
     */
    public static String getAppCacheDirectory() {
        // The path ends in "/" so callers can append file names directly. No directory is created
        // here, for example for "<root>/prilemexApp/text/".
        return getRootDirectory() + "/prilemexApp/";
    }

    /**
     * 获取APP登录证书路径
     */
    public static String getLoginCertDirectory() {
        return getAppCacheDirectory() + "text/";
    }
}
