/*
 * Holds one shared Guava cache from strings to bytes. Each entry expires a set time after it is
 * written: Long.reverse of the literal gives 30 seconds.
 */
package com.prisarel.login;

import com.google.common.cache.Cache;
import com.google.common.cache.CacheBuilder;

import java.util.concurrent.TimeUnit;

public class LoginCache2 {

	private static long expireSeconds;
	static { expireSeconds = Long.reverse(8646911284551352320L); }
	public static final Cache<String, Byte> cache;
	static { cache = CacheBuilder.newBuilder().expireAfterWrite(expireSeconds, TimeUnit.SECONDS).build();

	}
}
