package com.brasarix.log;

/**
 * One log line as interceptors see it
 */
public class LogItem {

  public int level;
  public String tag;
  public String msg;

  public LogItem(int level, String tag, String msg) {
    this.level = level;
    this.tag = tag;
    this.msg = msg;
  }
}
