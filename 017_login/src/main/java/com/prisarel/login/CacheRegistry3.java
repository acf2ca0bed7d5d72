/*
 * Holds a shared cache of AuthState2 values keyed by string, plus an on/off switch whose getter
 * and setter both go through SessionCache.active.
 */
package com.prisarel.login;

import com.prisarel.libs.com.google.common.cache.Cache;

import java.util.HashMap;

public class CacheRegistry3 {
  public static Cache<String, AuthState2> cache;

  private static HashMap<String, PlayerData> entries;

  private static boolean enabled;

  public static boolean isEnabled() {
    return SessionCache.active;
  }

  public static void setEnabled(boolean enabled) {
    SessionCache.active = enabled;
  }
}
