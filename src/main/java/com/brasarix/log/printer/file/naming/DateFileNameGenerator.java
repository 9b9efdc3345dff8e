package com.brasarix.log.printer.file.naming;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * One log file per day, named like "2026-12-17"
 */
public class DateFileNameGenerator implements FileNameGenerator {

  @Override
  public String generateFileName(int logLevel, long timestamp) {
    // The level is ignored; the date is taken in the default time zone.
    return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date(timestamp));
  }

  @Override
  public boolean isFileNameChangeable() {
    return true;
  }
}
