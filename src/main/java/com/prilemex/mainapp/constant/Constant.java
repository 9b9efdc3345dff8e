/*
 * Holds the notification channel ids and display names for the normal, message and download
 * channels, plus the local key type codes. The default and development types share the value 0, so
 * a comparison against either matches both.
 */
package com.prilemex.mainapp.constant;

public class Constant {

    //普通通知渠道
    public static final String NOTICE_CHANNEL_ID_NORMAL = "noticeChannelId";
    public static final String NOTICE_CHANNEL_NAME_NORMAL = "普通通知";
    //消息通知渠道
    public static final String NOTICE_CHANNEL_ID_MESSAGE = "msgChannelId";
    public static final String NOTICE_CHANNEL_NAME_MESSAGE = "远程开锁通知";

    //升级通知渠道
    public static final String NOTICE_CHANNEL_ID_DOWNLOAD = "downLoadChannelId";
    public static final String NOTICE_CHANNEL_NAME_DOWNLOAD = "升级通知";

    //类型 0 缺省
    public static final int USE_LOCAL_KEY_TYPE_DEFAULT = 0;
    //类型 0 开发证书
    public static final int USE_LOCAL_KEY_TYPE_DEV = 0;
    //类型 1 用户自定义证书
    public static final int USE_LOCAL_KEY_TYPE_USER = 1;
}
