/*
 * Defines an abstract key-value store whose subclasses supply lookup, removal, membership tests,
 * writes and flushing; getAll returns values typed T, while get and set use plain Object.
 */
package com.prisarel.login;

import java.util.Map;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public abstract class StoreBackend<T> {
    protected StoreBackend() {}

    @Nullable
    public abstract Object get(String key);

    @Nonnull
    public abstract Map<String, T> getAll();

    public abstract void remove(String key);

    public abstract boolean contains(String key);

    public abstract void set(String key, @Nullable Object val);

    public abstract void flush();
}
