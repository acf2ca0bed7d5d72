/*
 * Shares one static Guava cache of string-to-byte entries, each of which expires a fixed number of
 * seconds after its last write.
 */
package com.prisarel.login;

import com.google.common.cache.Cache;
import com.google.common.cache.CacheBuilder;

import java.util.concurrent.TimeUnit;

public class SessionCache {

  public static final Cache<String, Byte> cache;
  private static long expireSeconds = Long.reverse(8646911284551352320L);

  static {
    // This works because the initializer of expireSeconds comes before this block in source order.
    cache = CacheBuilder.newBuilder().expireAfterWrite(expireSeconds, TimeUnit.SECONDS).build();
  }
}
