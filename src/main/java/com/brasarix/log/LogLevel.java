package com.brasarix.log;

/**
 * Log levels, with the same values as android.util.Log
 */
public class LogLevel {

  public static final int VERBOSE = 2;
  public static final int DEBUG = 3;
  public static final int INFO = 4;
  public static final int WARN = 5;
  public static final int ERROR = 6;

  /**
   * Full name of a level, e.g. "INFO"; an unknown value gives "LEVEL" plus the value.
   */
  public static String getLevelName(int logLevel) {
    switch (logLevel) {
      case VERBOSE:
        return "VERBOSE";
      case DEBUG:
        return "DEBUG";
      case INFO:
        return "INFO";
      case WARN:
        return "WARN";
      case ERROR:
        return "ERROR";
      default:
        return "LEVEL" + logLevel;
    }
  }

  /**
   * One-letter name of a level, e.g. "I"; an unknown value gives "L" plus the value.
   */
  public static String getShortLevelName(int logLevel) {
    switch (logLevel) {
      case VERBOSE:
        return "V";
      case DEBUG:
        return "D";
      case INFO:
        return "I";
      case WARN:
        return "W";
      case ERROR:
        return "E";
      default:
        return "L" + logLevel;
    }
  }
}
