package com.prisarel.login;

import com.prisarel.login.lib.caffeine.cache.Cache;

import lombok.Generated;

public class FirstSeenChecker {
  private static int trueFlag = Integer.reverse(Integer.MIN_VALUE);
  private static int falseFlag = Integer.reverse(0);
  private final Cache<String, Long> cache;

  public static boolean isNewEntry(String key, Cache<String, Long> cache) {
    long currentTimestamp = System.currentTimeMillis();
    return cache.get(key, k -> currentTimestamp) == currentTimestamp ? (trueFlag & 1) != 0 : (falseFlag & 1) != 0;
  }

  public boolean check(String key) {
    return isNewEntry(key, this.cache);
  }

  @Generated
  public FirstSeenChecker(Cache<String, Long> cache) {
    this.cache = cache;
  }
}
