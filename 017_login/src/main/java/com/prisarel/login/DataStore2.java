/*
 * Abstract key-value store: subclasses keep entries under non-null string keys, accept null
 * values, and expose their contents as a map of T.
 */
package com.prisarel.login;

import java.util.Map;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public abstract class DataStore2<T> {
    public abstract void put(@Nonnull String key, @Nullable Object value);

    public abstract boolean contains(@Nonnull String key);

    @Nullable
    public abstract Object get(@Nonnull String key);

    public abstract void remove(@Nonnull String key);

    @Nonnull
    public abstract Map<String, T> asMap();

    public abstract void clear();
}
