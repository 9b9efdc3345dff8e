package com.brasarix.log.printer.file.backup;

import java.io.File;

/**
 * This strategy never backs up a log file
 */
public class NeverBackupStrategy implements BackupStrategy {

  @Override
  public boolean shouldBackup(File newFile) {
    // Always false for any file, even null, since it is never read.
    return false;
  }
}
