/*
 * Keeps static, process-wide challenge state. It has a plain map of resource entries, a one-minute
 * cache of challenge codes keyed by lower-cased address, and a general string cache whose expiry
 * comes from two computed fields. registerChallenge fires an event before it stores the code.
 */
package com.prisarel.login;

import com.prisarel.login.api.events.AsyncPremiumChallengeEvent;
import com.prisarel.login.lib.com.google.common.cache.Cache;
import com.prisarel.login.lib.com.google.common.cache.CacheBuilder;

import java.util.HashMap;
import java.util.concurrent.TimeUnit;

public class PremiumChallengeCache2 {

  /**
   * getChallenges hands out this live map itself, so callers' changes affect all users.
   */
  private static final HashMap<String, ResourceEntry> challenges =
      new HashMap<>();

  /**
   * Static fields initialise in textual order, so these must stay above the cache that reads them.
   */
  private static long expireAccessSeconds
      = Long.reverse(-4323455642275676160L);
  
  private static long expireWriteSeconds
      = Long.reverse(-4323455642275676160L);

  private static boolean enabled = false;

  /**
   * Each code expires one minute after it is written, whether or not it was read.
   */
  public static Cache<String, Byte>
      challengeCodes =
      CacheBuilder
          .newBuilder()
          .expireAfterWrite(1L,
              TimeUnit.MINUTES)
          .build();

  public static HashMap<String, ResourceEntry> getChallenges() {
    return challenges;
  }

  public static void registerChallenge(nLogin login, String address, byte code) {
    login.dispatchEvent(new AsyncPremiumChallengeEvent(address, code));
    // The key is lower-cased, so lookups must lower-case the address too for a match.
    challengeCodes.put(address.toLowerCase(), code);
  }

  /**
   * An entry expires after the write timeout or the access timeout, whichever comes first.
   */
  public static Cache<String, String>
      cache =
      CacheBuilder
          .newBuilder()
          .expireAfterWrite(expireWriteSeconds,
              TimeUnit.SECONDS)
          .expireAfterAccess(expireAccessSeconds,
              TimeUnit.SECONDS)
          .build();

  public static void setEnabled(boolean enabled) {
    PremiumChallengeCache2.enabled = enabled;
  }
}
