/*
 * Declares the contract for a string-keyed store: subclasses supply a map view of the entries plus
 * membership, put, get, remove and clear, with non-null keys and nullable values.
 */
package com.prisarel.login;

import java.util.Map;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public abstract class AbstractDataStore<T> {
    @Nonnull
    public abstract Map<String, T> getMap();

    public abstract boolean contains(@Nonnull String key);

    public abstract void put(@Nonnull String key, @Nullable Object value);

    public abstract void remove(@Nonnull String key);

    @Nullable
    public abstract Object get(@Nonnull String key);

    public abstract void clear();
}
