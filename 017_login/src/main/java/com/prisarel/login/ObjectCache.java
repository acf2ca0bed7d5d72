/*
 * Declares a string-keyed cache: lookups may return null, stored values may be null, and entries
 * exposes the contents typed as T.
 */
package com.prisarel.login;

import java.util.Map;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public abstract class ObjectCache<T> {
    @Nullable
    public abstract Object get(@Nonnull String key);

    public abstract void flush();

    @Nonnull
    public abstract Map<String, T> entries();

    public abstract void put(@Nonnull String key, @Nullable Object value);
}
