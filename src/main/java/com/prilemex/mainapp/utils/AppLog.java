package com.prilemex.mainapp.utils;

import com.brasarix.log.XLog;

/**
 * 日志处理类
 */
public class AppLog {
    /**
     * Starts true, so every call logs until setDedug(false) runs; there is no per-level switch.
     */
    private static boolean DEBUG = true;

    public static void setDedug(boolean flag) {
        DEBUG = flag;
    }

    public static void LOG_V(String tag, String log) {
        if (DEBUG) {
            XLog.tag(tag).v(log);
        }
    }

    public static void LOG_V(String log) {
        if (DEBUG) {
            XLog.v(log);
        }
    }

    public static void LOG_D(String tag, String log) {
        if (DEBUG) {
            XLog.tag(tag).t().st(5).b().d(log);
        }
    }

    public static void LOG_D(String log) {
        if (DEBUG) {
            XLog.t().st(5).b().d(log);
        }
    }

    public static void LOG_I(String tag, String log) {
        if (DEBUG) {
            XLog.t().tag(tag).i(log);
        }
    }

    public static void LOG_I(String log) {
        if (DEBUG) {
            XLog.t().i(log);
        }
    }

    public static void LOG_W(String tag, String log) {
        if (DEBUG) {
            XLog.tag(tag).w(log);
        }
    }

    public static void LOG_W(String log) {
        if (DEBUG) {
            XLog.w(log);
        }
    }

    public static void LOG_E(String tag, String log) {
        if (DEBUG) {
            XLog.tag(tag).t().st(5).b().e(log);
        }
    }

    public static void LOG_E(String log) {
        if (DEBUG) {
            XLog.t().st(5).b().e(log);
        }
    }
}
