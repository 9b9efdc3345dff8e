package com.brasarix.log.printer.file.naming;

/**
 * Generate log file name by timestamp and level
 */
public interface FileNameGenerator {

  String generateFileName(int logLevel, long timestamp);
  /**
   * False means generateFileName returns the same name for any input.
   */
  boolean isFileNameChangeable();
}
