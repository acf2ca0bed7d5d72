package com.prisarel.login;

import java.util.Map;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * Abstract store keyed by string with entries of type T; put accepts any nullable Object, while
 * getEntries returns the typed map.
 */
public abstract class KeyValueStore3<T> {

    @Nonnull
    public abstract Map<String, T> getEntries();

    public abstract void put(@Nonnull String key, @Nullable Object value);

    public abstract void remove(@Nonnull String key);

    public abstract boolean containsKey(@Nonnull String key);

    public abstract void clear();
}
