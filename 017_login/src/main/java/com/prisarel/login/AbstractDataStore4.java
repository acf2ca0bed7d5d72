/*
 * Abstract key-value store with non-null string keys, where single values are read and written as
 * plain Objects but getAll returns them typed as T.
 */
package com.prisarel.login;

import java.util.Map;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public abstract class AbstractDataStore4<T> {

    public abstract boolean contains(@Nonnull String key);

    public abstract @Nullable Object get(@Nonnull String key);

    public abstract void remove(@Nonnull String key);

    /**
     * Implementations must return a map, never null, even when the store is empty.
     */
    public abstract @Nonnull Map<String, T> getAll();

    public abstract void clear();

    public abstract void put(@Nonnull String key, @Nullable Object value);

}
