/*
 * Matches tags exactly and case-sensitively through List.contains; every other line passes through
 * unchanged.
 */
package com.brasarix.log.interceptor;

import com.brasarix.log.LogItem;

import java.util.Arrays;
import java.util.List;

/**
 * Drops lines whose tag is in the blacklist
 */
public class BlacklistTagsFilterInterceptor implements Interceptor {

  private final List<String> blacklistTags;

  public BlacklistTagsFilterInterceptor(String... blacklistTags) {
    this.blacklistTags = Arrays.asList(blacklistTags);
  }

  @Override
  public LogItem intercept(LogItem log) {
    // Null makes Logger stop at once, so no later interceptor and no printer sees the line.
    return blacklistTags.contains(log.tag) ? null : log;
  }
}
