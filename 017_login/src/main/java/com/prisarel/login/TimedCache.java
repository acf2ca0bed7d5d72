/*
 * Named cache whose entries carry a value, an expiry preset and a timeout with its unit. Each put
 * and putIfMissing overload wraps its arguments in a CacheEntry and hands it to the
 * AbstractMessenger base. Overloads without a preset use ExpiryPresets.DEFAULT, and those without
 * a value store null. Storage is an ExpiringCache built over a fresh ConcurrentHashMap and
 * returned by getStore. tryRefresh decides whether an entry is still live and, if so, renews its
 * last access time.
 */
package com.prisarel.login;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public class TimedCache extends AbstractMessenger {

    final ExpiringStore<CacheEntry<?>> store;
    static int[] constants16;

    static {
        initConstants20();
    }

    public TimedCache(String name) {
        super(name);

        ConcurrentHashMap origin = new ConcurrentHashMap<>();
        // One store is created per instance; it is given this cache and its own new backing map.
        this.store = new ExpiringCache(this, origin);
    }

    public <T> void put(@Nonnull String key, @Nonnull CacheEntry<T> entry) {
        super.put(key, entry);
    }

    /**
     * Must run before tryRefresh reads the slots, so the static block calls it at class load.
     * Slots 0 and 1 hold the lengths of decoded strings and serve both as tag values and as result
     * flags.
     */
    static void initConstants20() {
        constants16 = new int[3];
        constants16[0] = StringDecoder7.F("\u04dc", (byte) 32, 70).length();
        constants16[1] = StringDecoder7.G("\u04dc\u04dd", (byte) 32, 71).length();
        constants16[2] = (0x62 ^ 0x28) & ~(0xda ^ 0x90);
    }

    public <T> void put(@Nonnull String key, @Nullable T value, ExpiryPresets preset, long timeout, @Nonnull TimeUnit timeUnit) {
        super.put(key, new CacheEntry<>(value, preset, timeout, timeUnit));
    }

    static int compareLong(long x, long y) {
        return Long.compare(x, y);
    }

    // Checks the entry against its timeout; if it is still within it, its last access time is set to now.
    final boolean tryRefresh(String key, CacheEntry<?> entry) {
        // A timeout of zero or less skips all checks, leaves the entry untouched and returns the
        // final flag.
        if (compareLong(entry.timeout, 0L) > 0) {
            long now = System.currentTimeMillis();
            long timeoutMillis = entry.unit.toMillis(entry.timeout);

            // An entry whose tag differs from slot 0 expires by idle time since last access, and
            // one whose tag differs from slot 1 expires by age since creation; passing either
            // limit counts as expired. Example: a 30-second timeout is 30000 ms, so such an entry
            // last accessed 31000 ms ago fails the first test.
            if (entry.tag != constants16[0]
                    && compareLong(now - entry.lastAccess, timeoutMillis) >= 0
                    || entry.tag != constants16[1]
                    && compareLong(now - entry.createdAt, timeoutMillis) >= 0) {
                return constants16[0] != 0;
            }
            // Reached only when neither test fires, so only live entries have their access time
            // moved forward, which restarts the idle countdown.
            entry.lastAccess = System.currentTimeMillis();
        }
        return constants16[2] != 0;
    }

    public <T> void putIfMissing(@Nonnull String key, @Nullable T value, ExpiryPresets preset, long timeout, @Nonnull TimeUnit timeUnit, boolean setCreatedIfAbsent) {
        super.putIfMissing(key, new CacheEntry<>(value, preset, timeout, timeUnit), setCreatedIfAbsent);
    }

    public <T> void put(@Nonnull String key, @Nonnull ExpiryPresets preset, long timeout, @Nonnull TimeUnit timeUnit) {
        super.put(key, new CacheEntry(null, preset, timeout, timeUnit));
    }

    @Override
    public ExpiringStore<?> getStore() {
        return this.store;
    }

    public <T> void putIfMissing(@Nonnull String key, @Nonnull CacheEntry<T> entry, boolean setCreatedIfAbsent) {
        super.putIfMissing(key, entry, setCreatedIfAbsent);
    }

    public <T> void putIfMissing(@Nonnull String key, @Nullable T value, long timeout, @Nonnull TimeUnit timeUnit, boolean setCreatedIfAbsent) {
        super.putIfMissing(key, new CacheEntry(value, ExpiryPresets.DEFAULT, timeout, timeUnit), setCreatedIfAbsent);
    }

    public <T> void put(@Nonnull String key, @Nullable T value, long timeout, @Nonnull TimeUnit timeUnit) {
        super.put(key, new CacheEntry(value, ExpiryPresets.DEFAULT, timeout, timeUnit));
    }

    public <T> void put(@Nonnull String key, long timeout, @Nonnull TimeUnit timeUnit) {
        super.put(key, new CacheEntry(null, ExpiryPresets.DEFAULT, timeout, timeUnit));
    }
}
