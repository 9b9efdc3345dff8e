/*
 * Joins the epoch milliseconds, the one-letter level, the tag and the message with pipes;
 * DefaultsFactory hands it to FilePrinter when no flattener is given.
 */
package com.brasarix.log.flattener;

import com.brasarix.log.LogLevel;

/**
 * Flattens to "millis|level|tag|message", e.g. "1765951200000|I|X-LOG|hello"
 */
public class DefaultFlattener implements Flattener {

  @Override
  public CharSequence flatten(int logLevel, String tag, String message) {
    return System.currentTimeMillis()
        + "|" + LogLevel.getShortLevelName(logLevel)
        + "|" + tag
        + "|" + message;
  }
}
