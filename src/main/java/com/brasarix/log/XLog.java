package com.brasarix.log;

import com.brasarix.log.printer.Printer;

/**
 * Entry point of the log library: init once, then log through the static methods
 */
public class XLog {

  // Replaced as a pair by each init; null until the first init, when lines are dropped.
  private static volatile Setup setup;

  /**
   * Sets the configuration and the printers every accepted line goes to. A later call replaces
   * both (e.g. a new Application in each Robolectric test).
   */
  public static void init(LogConfiguration configuration, Printer... printers) {
    setup = new Setup(configuration, printers.clone());
  }

  public static Logger tag(String tag) {
    return new Logger().tag(tag);
  }

  public static Logger t() {
    return new Logger().t();
  }

  public static void v(String msg) {
    new Logger().v(msg);
  }

  public static void w(String msg) {
    new Logger().w(msg);
  }

  static Setup setup() {
    return setup;
  }

  static class Setup {
    final LogConfiguration configuration;
    final Printer[] printers;

    Setup(LogConfiguration configuration, Printer[] printers) {
      this.configuration = configuration;
      this.printers = printers;
    }
  }
}
