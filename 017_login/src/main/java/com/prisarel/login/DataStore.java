package com.prisarel.login;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * Abstract string-keyed store; the type parameter T is unused by these members.
 */
public abstract class DataStore<T> {

    protected DataStore() {}

    @Nullable
    public abstract Object get(@Nonnull String key);

    public abstract void put(@Nonnull String key, @Nullable Object value);

    public abstract boolean contains(@Nonnull String key);

    public abstract void remove(@Nonnull String key);

}
