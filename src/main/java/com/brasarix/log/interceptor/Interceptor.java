package com.brasarix.log.interceptor;

import com.brasarix.log.LogItem;

/**
 * Sees each log line before it is printed
 */
public interface Interceptor {

  /**
   * Returns the line to go on with (the same or a changed one), or null to drop it.
   */
  LogItem intercept(LogItem log);
}
