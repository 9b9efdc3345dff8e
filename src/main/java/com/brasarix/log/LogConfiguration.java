package com.brasarix.log;

import com.brasarix.log.interceptor.Interceptor;

import java.util.ArrayList;
import java.util.List;

/**
 * The lowest level to log and the interceptors every line passes through
 */
public class LogConfiguration {

  final int logLevel;
  final List<Interceptor> interceptors;

  LogConfiguration(Builder builder) {
    this.logLevel = builder.logLevel;
    this.interceptors = new ArrayList<>(builder.interceptors);
  }

  public static class Builder {

    private int logLevel = LogLevel.VERBOSE;
    private final List<Interceptor> interceptors = new ArrayList<>();

    /**
     * Lines below this level are dropped; the default keeps every level.
     */
    public Builder logLevel(int logLevel) {
      this.logLevel = logLevel;
      return this;
    }

    /**
     * Interceptors run in the order they are added.
     */
    public Builder addInterceptor(Interceptor interceptor) {
      interceptors.add(interceptor);
      return this;
    }

    public LogConfiguration build() {
      return new LogConfiguration(this);
    }
  }
}
