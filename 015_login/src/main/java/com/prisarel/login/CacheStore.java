/*
 * Abstract keyed store whose subclasses supply lookup and removal. getEntries must return a
 * non-null map, while get may return null.
 */
package com.prisarel.login;

import java.util.Map;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public abstract class CacheStore<T> {

    protected CacheStore() {
    }

    public abstract boolean containsKey(String key);

    public abstract void remove(String key);

    @Nonnull
    public abstract Map<String, T> getEntries();

    @Nullable
    public abstract Object get(String key);
}
