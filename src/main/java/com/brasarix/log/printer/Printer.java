package com.brasarix.log.printer;

/**
 * Prints log lines
 */
public interface Printer {

  /**
   * print line log
   *
   * @param logLevel log level
   * @param tag   tag
   * @param msg   message
   */
  void println(int logLevel, String tag, String msg);
}
