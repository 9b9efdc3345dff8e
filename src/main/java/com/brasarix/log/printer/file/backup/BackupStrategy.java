package com.brasarix.log.printer.file.backup;

import java.io.File;

/**
 * Decides whether a log file should be backed up
 */
public interface BackupStrategy {

  /**
   * Returns true when the given log file should be backed up.
   */
  boolean shouldBackup(File file);
}
