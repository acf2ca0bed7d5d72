/*
 * Keeps values under string keys with a timeout by wrapping each in an EncryptedEntry and passing
 * it to the inherited sendMessage. The constructor builds a cache from the given builder and
 * exposes it through an anonymous CacheAdapter that returns this instance as sender and keys
 * unchanged, and getProvider returns that adapter. The put overloads differ only in which of
 * value, loader and backup flag they supply, with DefaultLoader.DEFAULT as the loader when none is
 * given.
 */
package com.prisarel.login;

import com.prisarel.libs.com.google.common.cache.Cache;
import com.prisarel.libs.com.google.common.cache.CacheBuilder;

import java.util.concurrent.TimeUnit;

public class TimedCache extends EncryptedMessageSender {

    private final MessageProvider<EncryptedEntry<?>> provider;

    public TimedCache() {
        this(null, CacheBuilder.newBuilder());
    }

    public TimedCache(String password) {
        this(password, CacheBuilder.newBuilder());
    }

    @SuppressWarnings({ "UnstableApiUsage", "unchecked" })
    public TimedCache(String password, CacheBuilder<Object, Object> builder) {
        super(password);
        // The cache is built once here and captured by the adapter, so all entries share it.
        Cache<String, ?> cache = builder.build();
        provider = new CacheAdapter() {
            @Override
            protected Cache<String, ?> getCache() {
                return cache;
            }

            @Override
            protected EncryptedMessageSender getMessageSender() {
                return TimedCache.this;
            }

            @Override
            protected String processKey(String key) {
                return key;
            }
        };
    }

    /**
     * Stores no value, only the timeout and the default loader.
     */
    public <T> void put(String key, long timeout, TimeUnit unit) {
        super.sendMessage(key, new EncryptedEntry<T>(null, DefaultLoader.DEFAULT, timeout, unit));
    }

    public <T> void put(String key, T obj, long timeout, TimeUnit unit) {
        super.sendMessage(key, new EncryptedEntry<>(obj, DefaultLoader.DEFAULT, timeout, unit));
    }

    public <T> void put(String key, T obj, long timeout, TimeUnit unit, boolean backup) {
        super.sendMessage(key, new EncryptedEntry<>(obj, DefaultLoader.DEFAULT, timeout, unit), backup);
    }

    public <T> void put(String key, DefaultLoader loader, long timeout, TimeUnit unit) {
        super.sendMessage(key, new EncryptedEntry<T>(null, loader, timeout, unit));
    }

    public <T> void put(String key, T obj, DefaultLoader loader, long timeout, TimeUnit unit) {
        super.sendMessage(key, new EncryptedEntry<>(obj, loader, timeout, unit));
    }

    public <T> void put(String key, T obj, DefaultLoader loader, long timeout, TimeUnit unit, boolean backup) {
        super.sendMessage(key, new EncryptedEntry<>(obj, loader, timeout, unit), backup);
    }

    public <T> void putEntry(String key, EncryptedEntry<T> entry) {
        super.sendMessage(key, entry);
    }

    public <T> void put(String key, EncryptedEntry<T> entry, boolean backup) {
        super.sendMessage(key, entry, backup);
    }

    @Override
    public MessageProvider<?> getProvider() {
        return provider;
    }

    // Returns true when the entry has expired; otherwise refreshes its createdTime.
    private boolean isStale(String key, EncryptedEntry<?> data) {
        // A duration of zero or less means the entry never expires and its createdTime is left
        // alone.
        if (data.duration > 0) {
            long diffTime = System.currentTimeMillis();
            long ms = data.unit.toMillis(data.duration);
            // Flags 3 and 4 check both times, 2 only createdTime and 1 only loadedTime; any other
            // flag checks neither, so such an entry is never stale here.
            boolean createdMode = data.flags == 2 || data.flags == 3 || data.flags == 4;
            boolean loadedMode = data.flags == 1 || data.flags == 3 || data.flags == 4;

            // For example, 5 SECONDS gives ms 5000, and with flags 2 and createdTime 6000 ms ago,
            // 6000 >= 5000 makes it stale.
            if ((createdMode && (diffTime - data.createdTime) >= ms)
                    || (loadedMode && (diffTime - data.loadedTime) >= ms)) {
                return true;
            }
            data.createdTime = System.currentTimeMillis();
        }

        return false;
    }
}
