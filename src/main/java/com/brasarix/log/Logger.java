package com.brasarix.log;

import com.brasarix.log.interceptor.Interceptor;
import com.brasarix.log.printer.Printer;

/**
 * Builds one log line: tag, thread, stack trace and border are chosen before the level method
 */
public class Logger {

  static final String DEFAULT_TAG = "X-LOG";

  /**
   * Frames of these classes are skipped in the stack trace, besides the library's own: they only
   * pass lines on to XLog.
   */
  private static final String[] WRAPPER_CLASSES = {"com.prilemex.mainapp.utils.AppLog"};

  private static final String LIBRARY_PACKAGE = "com.brasarix.log.";

  private String tag = DEFAULT_TAG;
  private boolean withThread;
  private int stackTraceDepth;
  private boolean withBorder;

  Logger() {
  }

  public Logger tag(String tag) {
    this.tag = tag;
    return this;
  }

  /**
   * Adds the current thread's name to the message.
   */
  public Logger t() {
    this.withThread = true;
    return this;
  }

  /**
   * Adds up to depth lines of the caller's stack trace to the message.
   */
  public Logger st(int depth) {
    this.stackTraceDepth = depth;
    return this;
  }

  /**
   * Draws a border around the message.
   */
  public Logger b() {
    this.withBorder = true;
    return this;
  }

  public void v(String msg) {
    println(LogLevel.VERBOSE, msg);
  }

  public void d(String msg) {
    println(LogLevel.DEBUG, msg);
  }

  public void i(String msg) {
    println(LogLevel.INFO, msg);
  }

  public void w(String msg) {
    println(LogLevel.WARN, msg);
  }

  public void e(String msg) {
    println(LogLevel.ERROR, msg);
  }

  private void println(int level, String msg) {
    XLog.Setup setup = XLog.setup();
    if (setup == null || level < setup.configuration.logLevel) {
      return;
    }
    LogItem log = new LogItem(level, tag, msg);
    for (Interceptor interceptor : setup.configuration.interceptors) {
      log = interceptor.intercept(log);
      if (log == null) {
        return;
      }
    }
    String text = format(log.msg);
    for (Printer printer : setup.printers) {
      printer.println(log.level, log.tag, text);
    }
  }

  private String format(String msg) {
    StringBuilder sb = new StringBuilder();
    if (withThread) {
      sb.append("Thread: ").append(Thread.currentThread().getName()).append('\n');
    }
    if (stackTraceDepth > 0) {
      // The caller is the first frame outside the library and the wrapper classes.
      StackTraceElement[] trace = new Throwable().getStackTrace();
      int start = 0;
      while (start < trace.length && isSkipped(trace[start].getClassName())) {
        start++;
      }
      int end = Math.min(trace.length, start + stackTraceDepth);
      for (int i = start; i < end; i++) {
        sb.append("\tat ").append(trace[i]).append('\n');
      }
    }
    sb.append(msg);
    if (!withBorder) {
      return sb.toString();
    }
    String line = "────────────────────────────────────────────────────────────";
    StringBuilder bordered = new StringBuilder("┌").append(line).append('\n');
    for (String part : sb.toString().split("\n", -1)) {
      bordered.append("│ ").append(part).append('\n');
    }
    return bordered.append("└").append(line).toString();
  }

  private static boolean isSkipped(String className) {
    if (className.startsWith(LIBRARY_PACKAGE)) {
      return true;
    }
    for (String wrapper : WRAPPER_CLASSES) {
      if (className.equals(wrapper)) {
        return true;
      }
    }
    return false;
  }
}
