package com.prilemex.mainapp.utils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

public class GsonUtils {

    /**
     * 对象转JSON，保留值为null的字段
     */
    public static String toJsonWtihNullField(Object object) {
        // Keys are the Java field names, e.g. WifiApInfo gives SSID, authMode, rssi and is5G.
        Gson gson = new GsonBuilder().serializeNulls().create();
        return gson.toJson(object);
    }
}
