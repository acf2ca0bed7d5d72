/*
 * Static caches for premium-account challenges. One maps a name to a challenge byte and expires
 * each entry one minute after it is written. A second holds tokens, with both write and access
 * expiry. A plain map holds pending entries. sendChallenge fires an event first and then records
 * the challenge under the lowercased name.
 */
package com.prisarel.login;

import com.prisarel.login.api.events.AsyncPremiumChallengeEvent;
import com.prisarel.login.lib.com.google.common.cache.Cache;
import com.prisarel.login.lib.com.google.common.cache.CacheBuilder;

import java.util.HashMap;
import java.util.concurrent.TimeUnit;

public class PremiumChallengeCache {
   private static final HashMap<String, ResourceEntry> pendingChallenges;
   private static long expireWriteSeconds;
   public static final Cache<String, Byte> challengeCache;
   public static Cache<String, String> tokenCache;
   private static boolean premiumEnabled;
   private static long expireAccessSeconds;

   static {
      expireWriteSeconds = Long.reverse(-4323455642275676160L);
      expireAccessSeconds = Long.reverse(-4323455642275676160L);
      challengeCache = CacheBuilder.newBuilder().expireAfterWrite(1L, TimeUnit.MINUTES).build();
      // Guava drops a token entry at whichever limit comes first, the time since it was written or
      // the time since it was last read.
      tokenCache = CacheBuilder.newBuilder().expireAfterWrite(expireWriteSeconds, TimeUnit.SECONDS).expireAfterAccess(expireAccessSeconds, TimeUnit.SECONDS).build();
      pendingChallenges = new HashMap<>();
   }

   /**
    * Returns the live map, not a copy; HashMap is not synchronized, so callers on different
    * threads must coordinate their access.
    */
   public static HashMap<String, ResourceEntry> getPendingChallenges() {
      return pendingChallenges;
   }

   public static void sendChallenge(nLogin plugin, String name, byte challenge) {
      plugin.dispatchEvent(new AsyncPremiumChallengeEvent(name, challenge));
      "".length();
      // Keys are lowercased, so lookups must lowercase the name too. A repeat challenge for the
      // same name replaces the earlier byte and restarts its one-minute expiry.
      challengeCache.put(name.toLowerCase(), challenge);
   }
}
