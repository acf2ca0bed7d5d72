/*
 * Holds two static caches, a shared map of ResourceEntry values by String key and an enabled
 * switch, all set up when the class loads.
 */
package com.prisarel.login;

import com.prisarel.login.lib.com.google.common.cache.Cache;
import com.prisarel.login.lib.com.google.common.cache.CacheBuilder;

import java.util.HashMap;
import java.util.concurrent.TimeUnit;

public class CacheHolder2 {
   public static final Cache<String, Byte> byteCache;
   private static final HashMap<String, ResourceEntry> entries;
   public static Cache<String, String> stringCache;
   private static long accessTtl;
   private static long writeTtl;
   private static boolean enabled;

   static {
      // Both TTLs are set before stringCache is built below, which reads them as seconds.
      writeTtl = Long.reverse(-4323455642275676160L);
      accessTtl = Long.reverse(-4323455642275676160L);
      // An entry leaves byteCache one minute after it is written, however often it is read.
      byteCache = CacheBuilder.newBuilder().expireAfterWrite(1L, TimeUnit.MINUTES).build();
      // An entry leaves stringCache as soon as either limit passes, whichever comes first.
      stringCache = CacheBuilder.newBuilder()
         .expireAfterWrite(writeTtl, TimeUnit.SECONDS)
         .expireAfterAccess(accessTtl, TimeUnit.SECONDS)
         .build();
      entries = new HashMap<>();
   }

   public static void setEnabled(boolean b) {
      enabled = b;
   }

   public static boolean isEnabled() {
      return enabled;
   }

   /**
    * Returns the map itself rather than a copy, so a change by one caller is seen by every other
    * caller.
    */
   public static HashMap<String, ResourceEntry> getEntries() {
      return entries;
   }
}
