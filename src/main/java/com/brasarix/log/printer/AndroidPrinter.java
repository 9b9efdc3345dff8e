/*
 * Writes log lines to logcat and sends any message longer than maxChunkSize (4063 by default) as
 * several printChunk calls. adjustEnd moves each cut back to just after the chunk's last newline
 * when there is one.
 */
package com.brasarix.log.printer;

import android.util.Log;

/**
 * Android log print
 */
public class AndroidPrinter implements Printer {
  static final int DEFAULT_MAX_CHUNK_SIZE = 4063;
  private int maxChunkSize;

  public AndroidPrinter() {
    this(DEFAULT_MAX_CHUNK_SIZE);
  }

  public AndroidPrinter(int maxChunkSize) {
    this.maxChunkSize = maxChunkSize;
  }

  @Override public void println(int logLevel, String tag, String msg) {
    if (msg.length() <= maxChunkSize) {
      printChunk(logLevel, tag, msg);
    } else {
      int length = msg.length();
      for (int i = 0; i < length; ) {
        int end = Math.min(i + maxChunkSize, length);
        end = adjustEnd(msg, i, end);
        printChunk(logLevel, tag, msg.substring(i, end));
        i = end;
      }
    }
  }

  /**
   * Example with limit 10 and "abc\ndefghijklmn": end 10 moves back to 4, giving "abc\n", then
   * "defghijklm", then "n". The scan stops above start, so a newline at start itself is ignored.
   */
  static int adjustEnd(String msg, int start, int end) {
    if (end == msg.length()) {
      return end;
    }
    if (msg.charAt(end) == '\n') {
      return end;
    }
    for (int i = end - 1; start < i; i--) {
      if (msg.charAt(i) == '\n') {
        return i + 1;
      }
    }
    return end;
  }

  void printChunk(int logLevel, String tag, String chunk) {
    Log.println(logLevel, tag, chunk);
  }
}
