/*
 * Base for caches keyed by non-null strings, with removal by key, a key test and a map of all
 * entries.
 */
package com.prisarel.login;

import java.util.Map;

import javax.annotation.Nonnull;

public abstract class KeyedCache<T> {

    public abstract void invalidate(@Nonnull String key);

    @Nonnull
    public abstract Map<String, T> getEntries();

    public abstract boolean containsKey(@Nonnull String key);

    protected KeyedCache() {}
}
