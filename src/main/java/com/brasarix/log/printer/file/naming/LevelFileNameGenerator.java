package com.brasarix.log.printer.file.naming;

import com.brasarix.log.LogLevel;

/**
 * Names the log file after the log level
 */
public class LevelFileNameGenerator implements FileNameGenerator {

  @Override
  public String generateFileName(int logLevel, long timestamp) {
    // One file per log level; the timestamp is ignored.
    return LogLevel.getLevelName(logLevel);
  }

  @Override
  public boolean isFileNameChangeable() {
    return true;
  }
}
