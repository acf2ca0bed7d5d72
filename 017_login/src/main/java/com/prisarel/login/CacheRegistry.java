/*
 * Holds static, process-wide stores: a lookup cache whose entries expire 20 seconds after being
 * written, a token cache with 35-second expiry, and a plain map of player data keyed by name.
 */
package com.prisarel.login;

import com.prisarel.libs.com.google.common.cache.Cache;
import com.prisarel.libs.com.google.common.cache.CacheBuilder;

import java.util.HashMap;
import java.util.concurrent.TimeUnit;

public class CacheRegistry {
  /**
   * A plain HashMap, so it has no expiry and no locking of its own; getSessions returns this same
   * instance.
   */
  private static final HashMap<String, PlayerData> sessions;
  
  public static Cache<String, String> tokens;
  
  public static final Cache<String, AuthState2> lookupCache;
  
  private static boolean enabled;
  
  static {
    lookupCache = CacheBuilder.newBuilder()
      .expireAfterWrite(20L, TimeUnit.SECONDS)
      .build();
    // With both rules set, an entry goes at whichever deadline comes first: written at 0s and read
    // at 10s, it still expires at 35s.
    tokens = CacheBuilder.newBuilder()
      .expireAfterWrite(35L, TimeUnit.SECONDS)
      .expireAfterAccess(35L, TimeUnit.SECONDS)
      .build();
    sessions = new HashMap<>();
  }
  
  public static HashMap<String, PlayerData> getSessions() {
    return sessions;
  }
  
  /**
   * Only stores the flag.
   */
  public static void setEnabled(boolean enabled) {
    CacheRegistry.enabled = enabled;
  }
}
