/*
 * Defines a key-value store contract: typed bulk reads through getAll, and untyped Object values
 * for single reads and writes. Subclasses supply the storage.
 */
package com.prisarel.login;

import java.util.Map;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public abstract class AbstractDataStore2<T> {

    public abstract void set(String key, @Nullable Object value);

    public abstract void clearAll();

    @Nonnull
    public abstract Map<String, T> getAll();

    public abstract void remove(String key);

    @Nullable
    public abstract Object get(String key);

    public abstract boolean contains(String key);

    protected AbstractDataStore2() {}
}
