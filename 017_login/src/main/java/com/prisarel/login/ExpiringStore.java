/*
 * Abstract string-keyed store: subclasses supply lookup, membership, removal, insertion, clearing
 * and a Map view typed by T, while get and put use plain Object values.
 */
package com.prisarel.login;

import java.util.Map;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public abstract class ExpiringStore<T> {
    protected ExpiringStore() {
    }

    @Nullable
    public abstract Object get(@Nonnull String key);

    public abstract boolean contains(@Nonnull String key);

    @Nonnull
    public abstract Map<String, T> asMap();

    public abstract void remove(@Nonnull String key);

    public abstract void put(@Nonnull String key, @Nullable Object value);

    public abstract void clear();
}
