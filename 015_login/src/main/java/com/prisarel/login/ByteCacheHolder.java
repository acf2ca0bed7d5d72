/*
 * Holds a shared static cache from String keys to Byte values and a private ttl field.
 */
package com.prisarel.login;

import com.google.common.cache.Cache;

public class ByteCacheHolder {
   public static Cache<String, Byte> byteCache;
   private static long ttl;
}
