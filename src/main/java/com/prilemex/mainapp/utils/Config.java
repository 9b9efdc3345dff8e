/*
 * Reads and writes typed user and device settings in one SharedPreferences file reached through
 * the MainApplication singleton, reopening it on every call so this class holds no state of its
 * own. The static save methods write with commit(), while the instance methods remove and isExist
 * need a Config object. Getters return a caller's default, or false and "" for the generic boolean
 * and string readers, when a key is absent. A key must be read with the same type it was saved
 * with, because SharedPreferences getters throw ClassCastException on a stored value of another
 * type.
 */
package com.prilemex.mainapp.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.prilemex.mainapp.MainApplication;

/**
 * Key names and accessors for one preferences file. Every accessor opens USERINFO_FILE_NAME with
 * MODE_PRIVATE. The string values are the keys on disk: changing one leaves
 * values saved under the old string unreachable.
 */
public class Config {

    /**
     * AES加密密钥
     */
    public static final String USER_AES_KEY = "user_aes_key";
    /**
     * DOE用AES加密密钥
     */
    public static final String USER_AES_DOE_KEY = "user_aes_doe_key";

    /**
     * Written through saveSessionID or saveUserInfoStringValue, and read back as a string.
     */
    public static final String USER_SESSION_ID = "user_session_id";

    public static final String USER_IN_NEW_REMOTE_OPT_UI = "user_in_remote_opt_ui";

    public static final String REMOTE_UNLOCK_TASK_CLOSE = "remote_unlock_task_close";

    public static final String OLD_REMOTE_TASK_UI_IS_READY = "remote_task_ui_is_ready";

    public static final String REMOTE_UNLOCK_LOCAL_DEAL_RESULT = "remote_unlock_local_result";

    public static final String APP_ADV_MODEL_BOND = "silk_app_adv_model_bond";
    /**
     * 标志手机是否已加入授权
     */
    public static final String MANAGE_AUTH_TAG = "manage_auth_tag";
    /**
     * 手机的唯一标识
     */
    public static final String PHONE_DEVICE_ID = "phone_device_id";
    public static final String PHONE_DEVICE_NAME = "phone_device_name";
    public static final String APP_LAB_MODEL = "app_lab_model";

    /**
     * Stored as an int by saveWiFiConfig and read by getWiFiConfig, so it must not be saved
     * through a boolean or string setter.
     */
    public static final String MANAGE_WIFI_STATUS = "manage_wifi_status";
    /**
     * Read as a boolean by getAPConfig, so it must be saved with saveUserInfoBooleanValue or
     * getAPConfig throws ClassCastException.
     */
    public static final String MANAGE_WIFI_AP = "manage_wifi_ap";
    /**
     * 手机解锁公钥缓存 id
     */
    public static final String PHONE_UNLOCK_CERT = "phone_unlock_id_";
    /**
     * 手机解锁密钥名称
     */
    public static final String PHONE_UNLOCK_CERT_ID = "phone_unlock_cert_id_";
    /**
     * 手机DOE加密公钥
     */
    public static final String PHONE_UNLOCK_DOE_CERT = "phone_unlock_doe_id_";
    public static final String PHONE_UNLOCK_DOE_CERT_ID = "phone_unlock_doe_cert_id_";

    public static final String USER_LOCAL_AVATAR = "user_local_avatar";

    public static final String USER_DEFAULT_AVATAR = "user_default_avatar";

    public static final String USER_NET_AVATAR = "user_net_avatar";

    public static final String IS_SET_PERSON_INFO = "is_set_person_info";

    /**
     * The one file name every accessor here opens, so all key strings in this class share a single
     * namespace and two constants with the same string would overwrite each other.
     */
    public static final String USERINFO_FILE_NAME = "user_info";

    /**
     * 用户当前使用的锁
     */
    public static final String USER_CURRENT_LOCK_SN = "user_current_lock_sn";

    public static final String USER_CURRENT_MOBILE_COUNTRY_INFO = "user_current_mobile_country_info";

    public static final String USER_CURRENT_MOBILE = "user_current_mobile";

    public static final String USER_NAME = "user_name";
    public static final String USER_UNIQUE_ID = "user_unique_id";
    /**
     * 用户在本机是否有存储DOE密钥对
     */
    public static final String USER_HAVA_LOCAL_KEY = "user_have_local_key";

    /**
     * 用户是否已经登录
     */
    public static final String IS_USER_LOGIN = "is_user_login";

    public static final String JPUSH_REGISTER_ID = "jpush_register_id";

    /**
     * 记录当前信任域列表
     */
    public static final String LOCAL_SAFE_TRUST_ZONE = "local_safe_trust_zone";

    public static final String LOCAL_SAFE_TRUST_ZONE_REMARK = "local_safe_trust_zone_remark";

    /**
     * Written as a string by saveManageServerConfig; getUserInfoStringValue reads it back as ""
     * until it is first saved.
     */
    public static final String MANAGE_MANAGE_SERVER = "manage_manage_server";

    public static final String UNLOCK_RECORD_OR_LOCK_USER_LIST = "unlock_record_or_lock_user_list";

    public static final String MANAGE_P_GUIDE = "manage_p_guide";
    public static final String MANAGE_P_WIFI_ADV = "manage_p_wifi_adv";
    public static final String MANAGE_P_WIFI_ENABLE = "manage_p_wifi_enable";
    public static final String MANAGE_P_WIFI_NAME = "manage_p_wifi_name";
    public static final String MANAGE_P_WIFI_PWD = "manage_p_wifi_pwd";
    public static final String MANAGE_LOCK_SN = "manage_lock_sn";

    public static final String MANAGE_BOND_TEST = "manage_bond_test";
    /**
     * 记录测试手机解锁UID
     */
    public static final String TEST_MOBILE_UNLOCK_UID = "test_mobile_unlock_uid";

    public static final String UPDATE_APP_NEED_DIALOG = "update_app_need_dialog";

    public static final String UPDATE_LOCK_CONNECT_TIME = "update_lock_connect_time";
    /**
     * 默认用户的锁状态
     */
    public static final String DEFAULT_USER_LOCK = "default_user_lock";
    /**
     * 设置免引导添加钥匙开关
     */
    public static final String NO_GUIDE_ADD_KEY = "no_gudie_add_key";

    /**
     * 检查用户网络中是否绑有锁的状态
     */
    public static final String CHECK_FROM_NET_HAVE_LOCK_INFO = "check_from_net_have_lock_info";

    /**
     * 保存整型配置信息
     */
    public static void saveServerConfig(String key, int value) {
        // Same effect as saveUserInfoIntegerValue: an int under the given key in the same file,
        // readable through getServerConfig or getIntPreference.
        SharedPreferences sharedPreferences = MainApplication.getInstance().getSharedPreferences(
                USERINFO_FILE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt(key, value);
        // commit() writes to disk on the calling thread before returning, so a read that follows
        // sees the new value.
        editor.commit();
    }

    /**
     * Reads the int that saveWiFiConfig stores under MANAGE_WIFI_STATUS, returning defValue before
     * the first save.
     */
    public static int getWiFiConfig(int defValue) {
        SharedPreferences sharedPreferences = MainApplication.getInstance().getSharedPreferences(
                USERINFO_FILE_NAME, Context.MODE_PRIVATE);
        return sharedPreferences.getInt(MANAGE_WIFI_STATUS, defValue);
    }

    public static void saveWiFiConfig(int value) {
        SharedPreferences sharedPreferences = MainApplication.getInstance().getSharedPreferences(
                USERINFO_FILE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt(MANAGE_WIFI_STATUS, value);
        editor.commit();
    }

    /**
     * 保存管理服务器配置
     */
    public static void saveManageServerConfig(String value) {
        SharedPreferences sharedPreferences = MainApplication.getInstance().getSharedPreferences(
                USERINFO_FILE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(MANAGE_MANAGE_SERVER, value);
        editor.commit();
    }

    /**
     * Returns defValue when MANAGE_WIFI_AP has never been saved.
     */
    public static boolean getAPConfig(boolean defValue) {
        SharedPreferences sharedPreferences = MainApplication.getInstance().getSharedPreferences(
                USERINFO_FILE_NAME, Context.MODE_PRIVATE);
        return sharedPreferences.getBoolean(MANAGE_WIFI_AP, defValue);
    }


    /**
     * Returns defValue when MANAGE_AUTH_TAG has never been saved.
     */
    public static boolean getAuthPhoneConfig(boolean defValue) {
        SharedPreferences sharedPreferences = MainApplication.getInstance().getSharedPreferences(
                USERINFO_FILE_NAME, Context.MODE_PRIVATE);
        return sharedPreferences.getBoolean(MANAGE_AUTH_TAG, defValue);
    }

    /**
     * Identical to getIntPreference; both read an int from the same file with the caller's
     * default.
     */
    public static int getServerConfig(String key, int defValue) {
        SharedPreferences sharedPreferences = MainApplication.getInstance().getSharedPreferences(
                USERINFO_FILE_NAME, Context.MODE_PRIVATE);
        return sharedPreferences.getInt(key, defValue);
    }

    public static int getIntPreference(String key, int defValue) {
        SharedPreferences sharedPreferences = MainApplication.getInstance().getSharedPreferences(
                USERINFO_FILE_NAME, Context.MODE_PRIVATE);
        return sharedPreferences.getInt(key, defValue);
    }

    /**
     * Pairs with saveUserInfoLongValue; a key saved through an int setter makes getLong throw
     * ClassCastException rather than widen the value.
     */
    public static long getLongPreference(String key, long defValue) {
        SharedPreferences sharedPreferences = MainApplication.getInstance().getSharedPreferences(
                USERINFO_FILE_NAME, Context.MODE_PRIVATE);
        return sharedPreferences.getLong(key, defValue);
    }

    /**
     * 会话Id存储
     */
    public static void saveSessionID(String sessionId, String value) {
        SharedPreferences sharedPreferences = MainApplication.getInstance().getSharedPreferences(
                USERINFO_FILE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(sessionId, value);
        editor.commit();
    }

    /**
     * Pairs with getUserInfoBooleanValue, which reads with a fixed default of false.
     */
    public static void saveUserInfoBooleanValue(String key, boolean value) {
        SharedPreferences sharedPreferences = MainApplication.getInstance().getSharedPreferences(
                USERINFO_FILE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean(key, value);
        editor.commit();
    }

    public static void saveUserInfoIntegerValue(String key, int value) {
        SharedPreferences sharedPreferences = MainApplication.getInstance().getSharedPreferences(
                USERINFO_FILE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt(key, value);
        editor.commit();
    }

    /**
     * Pairs with getLongPreference; saving an int here instead would make that getter throw.
     */
    public static void saveUserInfoLongValue(String key, long value) {
        SharedPreferences sharedPreferences = MainApplication.getInstance().getSharedPreferences(
                USERINFO_FILE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putLong(key, value);
        editor.commit();
    }

    /**
     * 保存StringValue
     */
    public static void saveUserInfoStringValue(String key, String value) {
        SharedPreferences sharedPreferences = MainApplication.getInstance().getSharedPreferences(
                USERINFO_FILE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(key, value);
        editor.commit();
    }

    /**
     * 读取BooleanValue
     */
    public static boolean getUserInfoBooleanValue(String key) {
        SharedPreferences sharedPreferences = MainApplication.getInstance().getSharedPreferences(
                USERINFO_FILE_NAME, Context.MODE_PRIVATE);
        // A missing key and a stored false both return false; isExist is the way to tell them
        // apart.
        return sharedPreferences.getBoolean(key, false);
    }

    /**
     * 读StringValue
     */
    public static String getUserInfoStringValue(String key) {
        SharedPreferences sharedPreferences = MainApplication.getInstance().getSharedPreferences(
                USERINFO_FILE_NAME, Context.MODE_PRIVATE);
        // A missing key returns "", so for example USER_NAME reads "" before it is ever saved.
        return sharedPreferences.getString(key, "");
    }

    /**
     * Checks isExist first so an absent key causes no edit, then uses apply(), which updates
     * memory at once and writes to disk in the background, unlike the commit() used by the save
     * methods.
     */
    public void remove(String key) {
        if (isExist(key)) {
            SharedPreferences sharedPreferences = MainApplication.getInstance().getSharedPreferences(
                    USERINFO_FILE_NAME, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.remove(key);
            editor.apply();
        }
    }

    /**
     * True for a key stored with any type, so it says nothing about which getter can read it.
     */
    public boolean isExist(String key) {
        SharedPreferences sharedPreferences = MainApplication.getInstance().getSharedPreferences(
                USERINFO_FILE_NAME, Context.MODE_PRIVATE);
        return sharedPreferences.contains(key);
    }
}
