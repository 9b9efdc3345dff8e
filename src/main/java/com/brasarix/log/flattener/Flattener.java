package com.brasarix.log.flattener;

/**
 * Turns a log line into one string, e.g. for a file
 */
public interface Flattener {

  CharSequence flatten(int logLevel, String tag, String message);
}
