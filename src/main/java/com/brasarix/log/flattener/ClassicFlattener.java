package com.brasarix.log.flattener;

import com.brasarix.log.LogLevel;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Flattens to "date time level/tag: message", e.g. "2026-12-17 08:30:00.123 I/X-LOG: hello"
 */
public class ClassicFlattener implements Flattener {

  @Override
  public CharSequence flatten(int logLevel, String tag, String message) {
    // A new format per call, as SimpleDateFormat is not thread-safe; default time zone.
    String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(new Date());
    return time + " " + LogLevel.getShortLevelName(logLevel) + "/" + tag + ": " + message;
  }
}
