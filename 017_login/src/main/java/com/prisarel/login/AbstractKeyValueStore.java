package com.prisarel.login;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * Key-value store contract where keys must be non-null and stored values may be null.
 */
public abstract class AbstractKeyValueStore<T> {

    @Nullable
    public abstract Object lookup(@Nonnull String key);

    public abstract boolean contains(@Nonnull String key);

    protected AbstractKeyValueStore() {
    }

    public abstract void store(@Nonnull String key, @Nullable Object object);

    public abstract void flush();
}
