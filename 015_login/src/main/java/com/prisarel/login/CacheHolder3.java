package com.prisarel.login;

import com.google.common.cache.Cache;
import com.google.common.cache.CacheBuilder;

import java.util.concurrent.TimeUnit;

public class CacheHolder3 {
  public static final Cache<String, Byte> cache;
  private static long cacheExpirySeconds;

  static {
    // 30 seconds
    cacheExpirySeconds = Long.reverse(8646911284551352320L);
    // Entries expire a fixed time after being written; reading an entry does not extend its
    // lifetime.
    cache = CacheBuilder.newBuilder()
        .expireAfterWrite(cacheExpirySeconds, TimeUnit.SECONDS).build();
  }
}
