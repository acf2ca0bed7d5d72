/*
 * An abstract string-keyed store: callers put, get, remove or clear entries, and asMap returns the
 * contents as a non-null map typed by T, while put accepts any value, including null.
 */
package com.prisarel.login;

import java.util.Map;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public abstract class KeyValueStore<T> {

    protected KeyValueStore() {}

    public abstract void clear();

    public abstract void put(@Nonnull String key, @Nullable Object value);

    public abstract void remove(@Nonnull String key);

    @Nonnull
    public abstract Map<String, T> asMap();

    @Nullable
    public abstract Object get(@Nonnull String key);
}
