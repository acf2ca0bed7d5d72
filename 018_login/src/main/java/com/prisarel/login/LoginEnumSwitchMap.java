package com.prisarel.login;

// Maps CacheEntry ordinals to the case labels used by switch statements over CacheEntry.
class LoginEnumSwitchMap {
   /**
    * Sized by values(), so every ordinal indexes in range.
    */
   static final int[] cacheEntrySwitchMap = new int[CacheEntry.values().length];

   static {
      // If CacheEntry lacks a constant, its slot stays 0, which no case label uses.
      try {
         cacheEntrySwitchMap[CacheEntry.B.ordinal()] = 1;
      } catch (NoSuchFieldError e) {
      }

      try {
         cacheEntrySwitchMap[CacheEntry.C.ordinal()] = 2;
      } catch (NoSuchFieldError e) {
      }

      try {
         cacheEntrySwitchMap[CacheEntry.D.ordinal()] = 3;
      } catch (NoSuchFieldError e) {
      }

   }
}
