package com.prisarel.login;

import java.util.Map;

import javax.annotation.Nonnull;

/**
 * A store of values by string key which can be removed or checked if a key exists.
 *
 * @param <T> The type of the mapped values
 */
public abstract class KeyedStore<T> {
    /**
     * Implementations must never return null here, even when the store is empty.
     */
    @Nonnull
    public abstract Map<String, T> getEntries();

    /**
     * Protected, so only subclasses can create a store.
     */
    protected KeyedStore() {
    }

    public abstract boolean containsKey(@Nonnull String key);

    public abstract void removeKey(@Nonnull String key);
}
