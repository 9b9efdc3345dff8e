/*
 * Formats each line through a Flattener, from DefaultsFactory unless one is passed in, and prints
 * the result with System.out.println, one flattened line per call.
 */
package com.brasarix.log.printer;

import com.brasarix.log.flattener.Flattener;
import com.brasarix.log.internal.DefaultsFactory;

/**
 * Console log printer
 */
public class ConsolePrinter implements Printer {

  private Flattener flattener;

  public ConsolePrinter() {
    this.flattener = DefaultsFactory.createFlattener();
  }

  public ConsolePrinter(Flattener flattener) {
    this.flattener = flattener;
  }

  @Override
  public void println(int logLevel, String tag, String msg) {
    String flattenedLog = flattener.flatten(logLevel, tag, msg).toString();
    System.out.println(flattenedLog);
  }
}
