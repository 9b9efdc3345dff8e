/*
 * Reports screen metrics and size class from the application's resources, phone model and identity
 * from Build and TelephonyManager, and random UUID ids kept in their own preferences file. xdpi
 * and the size class are cached in static fields after the first read, so later configuration
 * changes are not picked up, while the width, height and density getters read fresh metrics each
 * call. The id methods are synchronized on the class, so two threads cannot both find a key empty
 * and store two different UUIDs.
 */
package com.prilemex.mainapp.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import com.prilemex.mainapp.MainApplication;

import java.util.UUID;

/**
 * 硬件参数
 */
public class DeviceParameter {
    /**
     * A file separate from Config's user_info, holding both generated ids.
     */
    protected static final String PREFS_FILE = "gank_device_id.xml";
    protected static final String PREFS_DEVICE_ID = "gank_device_id";
    /**
     * Written by setDeviceId and by getDeviceId(int) with a non-zero argument; only
     * getDeviceId(int) reads it.
     */
    protected static final String PREFS_DOE_DEVICE_ID = "gank_doe_device_id";
    /**
     * -1 means the value has not been read yet; getXDPI replaces it with the real xdpi on first
     * call.
     */
    private static float xdpi = -1;
    private static DeviceTypes deviceType;
    private static String deviceId;

    public static DisplayMetrics getDisplayMetrics() {
        return MainApplication.getInstance().getResources().getDisplayMetrics();
    }

    /**
     * 获取X方向的dpi
     */
    public static float getXDPI() {
        if (xdpi == -1) {
            xdpi = getDisplayMetrics().xdpi;
        }
        return xdpi;
    }

    public static DeviceTypes getDeviceType() {
        if (deviceType != null) {
            return deviceType;
        }
        Context context = MainApplication.getInstance();
        // Masks screenLayout down to its size bits and tests XLARGE before LARGE; SMALL, UNDEFINED
        // and any other value fall through to NORMAL.
        if ((context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)
                == Configuration.SCREENLAYOUT_SIZE_XLARGE) {
            deviceType = DeviceTypes.XLARGE;
        } else if ((context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)
                == Configuration.SCREENLAYOUT_SIZE_LARGE) {
            deviceType = DeviceTypes.LARGE;
        } else {
            deviceType = DeviceTypes.NORMAL;
        }

        return deviceType;
    }

    public static int getDeviceTypeInt() {
        return 1;
    }

    public static float getScreenHeight() {
        return getDisplayMetrics().heightPixels;
    }

    public static float getScreenWidth() {
        return getDisplayMetrics().widthPixels;
    }

    public static float getDensity() {
        return getDisplayMetrics().density;
    }

    /**
     * 返回本地保存的 device id，没有时随机生成并保存
     */
    public synchronized static String getDeviceId() {
        // Passes renew=false, so an id already stored is returned unchanged.
        return getDeviceId(false);
    }

    /**
     * Writes the DOE key, not PREFS_DEVICE_ID, so getDeviceId() is unaffected while getDeviceId(1)
     * returns this value; apply() updates memory at once and writes to disk in the background.
     */
    public synchronized static void setDeviceId(String deviceId) {
        SharedPreferences prefs = MainApplication.getInstance().getSharedPreferences(
                PREFS_FILE, Context.MODE_PRIVATE);
        prefs.edit().putString(PREFS_DOE_DEVICE_ID, deviceId).apply();
    }

    /**
     * 返回本地保存的 device id，没有时随机生成并保存
     *
     * @param renew 是否刷新device id
     * @return device id
     */
    @SuppressLint("MissingPermission")
    public synchronized static String getDeviceId(boolean renew) {
        SharedPreferences prefs = MainApplication.getInstance().getSharedPreferences(
                PREFS_FILE, Context.MODE_PRIVATE);
        String id = prefs.getString(PREFS_DEVICE_ID, null);
        // renew replaces the stored id even when one exists, so two calls of getDeviceId(true)
        // return two different UUIDs.
        if (id == null || renew) {
            id = UUID.randomUUID().toString();
            prefs.edit().putString(PREFS_DEVICE_ID, id).commit();
        }
        return id;
    }

    /**
     * @param isDoe（0:普通UUID，其他：DOE用UUID）
     * @return UUID
     */
    public synchronized static String getDeviceId(int isDoe) {
        Context context = MainApplication.getInstance();
        String strDeviceId = PREFS_DEVICE_ID;
        // Any non-zero value, for example 1, 2 or -1, selects the DOE key.
        if (isDoe != 0) {
            strDeviceId = PREFS_DOE_DEVICE_ID;
        }
        SharedPreferences prefs = context.getSharedPreferences(PREFS_FILE,
                Context.MODE_PRIVATE);
        String id = prefs.getString(strDeviceId, null);
        // A UUID is generated only on first use of each key and then kept, so later calls return
        // the same id.
        if (id == null) {
            id = UUID.randomUUID().toString();
            prefs.edit().putString(strDeviceId, id).commit();
        }
        return id;
    }

    @SuppressLint("MissingPermission")
    public static String getIMEI() {
        // The annotation only silences lint; without the phone-state permission this
        // TelephonyManager call throws SecurityException at runtime.
        TelephonyManager tm = (TelephonyManager) MainApplication.getInstance().getSystemService(Context.TELEPHONY_SERVICE);
        return tm.getDeviceId();
    }

    @SuppressLint("MissingPermission")
    public static String getIMSI() {
        TelephonyManager tm = (TelephonyManager) MainApplication.getInstance().getSystemService(Context.TELEPHONY_SERVICE);
        return tm.getSubscriberId();
    }

    public static String getPhoneModel() {
        return Build.MODEL;
    }

    public static String getManufacturer() {
        return Build.MANUFACTURER;
    }

    public static boolean isDeviceXLarge() {
        return getDeviceType() == DeviceTypes.XLARGE;
    }

    public static boolean isDevice(String... devices) {
        String model = Stringutils.trim(Build.MODEL);
        if (devices == null || model == null) {
            return false;
        }
        for (String device : devices) {
            // Case-sensitive substring match, so isDevice("Pixel") matches a model of "Pixel 7"
            // but not "pixel 7"; a null entry in devices makes contains throw
            // NullPointerException.
            if (model.contains(device)) {
                return true;
            }
        }
        return false;
    }
}
