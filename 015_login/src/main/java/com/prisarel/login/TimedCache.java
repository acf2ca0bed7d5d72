/*
 * Keeps string-keyed values wrapped in TimedValue records, stored through a CacheMapAdapter over a
 * ConcurrentHashMap built in the constructor. Each put method wraps its value with an
 * ExpiryPolicy, timeout and TimeUnit, then hands it to the inherited storeValue (with a flag) or
 * storeForced. isExpired decides an entry's fate from its timestamps and may refresh its access
 * time. removeExpired walks the map from the store's getAll and drops expired keys. The static int
 * fields used by isExpired are derived from keyTable3, so initKeyTable2 must run before they are
 * computed.
 */
package com.prisarel.login;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

import javax.annotation.Nonnull;

public class TimedCache
extends AbstractMessages {
    /**
     * The adapter created in the constructor; getBackend returns this same instance.
     */
    final StoreBackend<TimedValue<?>> store;

    public TimedCache(String string) {
        super(string);
        ConcurrentHashMap<Object, Object> map = new ConcurrentHashMap<Object, Object>();
        // The adapter receives both this cache and the map it wraps.
        this.store = new CacheMapAdapter(this, map);
    }

    static int compareLongs(long l, long l2) {
        // Orders like Long.compare: (3, 7) gives -1, (7, 7) gives 0, (9, 7) gives 1.
        return l < l2 ? -1 : (l == l2 ? 0 : 1);
    }

    // Entries with a positive timeout expire once idle or alive for that long; otherwise the access time is refreshed
    private boolean isExpired(String string, TimedValue<?> timedValue) {
        // A timeout of zero or less skips all timing checks and never touches updateTime.
        if (TimedCache.compareLongs(timedValue.timeout, 0L) > 0) {
            long l = System.currentTimeMillis();
            // The timeout is converted to milliseconds so it can be compared with
            // currentTimeMillis differences, e.g. 5 SECONDS gives 5000.
            long l2 = timedValue.unit.toMillis(timedValue.timeout);
            // The idle test (now minus updateTime) is skipped when type equals noExpiry, and the
            // age test (now minus startTime) when type equals unsetMarker; e.g. with a 5000 ms
            // limit, an entry last updated 6000 ms ago meets the idle test.
            if (timedValue.type != noExpiry && TimedCache.compareLongs(l - timedValue.updateTime, l2) >= 0 || timedValue.type != unsetMarker && TimedCache.compareLongs(l - timedValue.startTime, l2) >= 0) {
                return expiredResult != 0;
            }
            // Reached only when neither test fires, so each check of a live entry pushes its idle
            // deadline forward.
            timedValue.updateTime = System.currentTimeMillis();
        }
        return defaultFalse != 0;
    }

    public void removeExpired() {
        Map<String, TimedValue<?>> map = this.store.getAll();
        for (Map.Entry<String, TimedValue<?>> entry : map.entrySet()) {
            TimedValue<?> timedValue = entry.getValue();
            if (timedValue == null) {
                "".length();
                if (StringDecoder7.B("\u0119\u011a\u011b", (byte) 61, 66).length() != StringDecoder7.E("\u0519\u051a\u051b", (byte) 61, 69).length()) {
                    return;
                }
                continue;
            }
            String string = entry.getKey();
            // Goes through the private check, which also refreshes updateTime for entries that
            // stay.
            if (this.isExpired(string, timedValue)) {
                map.remove(string);
                "".length();
            }
            "".length();
            if (StringDecoder7.F("\u0519", (byte) 61, 70).length() > StringDecoder7.D("\u048c", (byte) 61, 68).length()) {
                return;
            }
        }
    }

    public <T> void putEntry(String string, TimedValue<T> timedValue, boolean bl) {
        // Passes the caller's flag through unchanged, unlike the storeForced variants below.
        super.storeValue(string, timedValue, bl);
    }

    public <T> void putWithPolicyFlag(@Nonnull String string, T t, ExpiryPolicy expiryPolicy, long l, @Nonnull TimeUnit timeUnit, boolean bl) {
        super.storeValue(string, new TimedValue<T>(t, expiryPolicy, l, timeUnit), bl);
    }

    public <T> void putWithPolicy(@Nonnull String string, T t, ExpiryPolicy expiryPolicy, long l, @Nonnull TimeUnit timeUnit) {
        super.storeForced(string, new TimedValue<T>(t, expiryPolicy, l, timeUnit));
    }

    public <T> void put(String string, T t, long l, @Nonnull TimeUnit timeUnit) {
        super.storeForced(string, new TimedValue<T>(t, ExpiryPolicy.DEFAULT, l, timeUnit));
    }

    public <T> void putWithFlag(@Nonnull String string, T t, long l, @Nonnull TimeUnit timeUnit, boolean bl) {
        super.storeValue(string, new TimedValue<T>(t, ExpiryPolicy.DEFAULT, l, timeUnit), bl);
    }

    public <T> void putNull(String string, long l, TimeUnit timeUnit) {
        // The key is still stored, holding a null value with the default policy.
        super.storeForced(string, new TimedValue<Object>(null, ExpiryPolicy.DEFAULT, l, timeUnit));
    }

    public <T> void putNullWithPolicy(String string, ExpiryPolicy expiryPolicy, long l, TimeUnit timeUnit) {
        super.storeForced(string, new TimedValue<Object>(null, expiryPolicy, l, timeUnit));
    }

    public <T> void putRaw(String string, TimedValue<T> timedValue) {
        super.storeForced(string, timedValue);
    }

    @Override
    public StoreBackend<?> getBackend() {
        return this.store;
    }

    /**
     * Package-level entry point to the private check, taking the cache explicitly.
     */
    static boolean isExpired(TimedCache timedCache, String string, TimedValue timedValue) {
        return timedCache.isExpired(string, timedValue);
    }

    static {
        // Must run first: every assignment below reads keyTable3.
        TimedCache.initKeyTable2();
        noExpiry = Integer.reverse(Integer.MIN_VALUE);
        unsetMarker = Integer.reverse(TimedCache.keyTable3[0]);
        expiredResult = (TimedCache.keyTable3[1] >>> TimedCache.keyTable3[2] | TimedCache.keyTable3[1] << -TimedCache.keyTable3[2]) & TimedCache.keyTable3[3];
        defaultFalse = Integer.reverse(TimedCache.keyTable3[4]);
    }

    static void initKeyTable2() {
        keyTable3 = new int[5];
        keyTable3[0] = ~0x591f & 0x4000591f;
        keyTable3[1] = -(~0x2C14 & 0x7c57) & (~0x285 & 0x5ac7);
        keyTable3[2] = 112 + 38 - 125 + 118 ^ 51 + 78 - 19 + 22;
        keyTable3[3] = -StringDecoder7.A("\u00c9", (byte) 21, 65).length();
        keyTable3[4] = (38 + 24 - 16 + 100 ^ 153 + 141 - 277 + 142) & (117 + 73 - 149 + 99 ^ 56 + 37 - 76 + 112 ^ -StringDecoder7.D("\u0414", (byte) 21, 68).length());
    }

    static int noExpiry;

    static int unsetMarker;

    static int expiredResult;

    static int defaultFalse;
    static int[] keyTable3;
}
