/*
 * Abstract store keyed by String, whose subclasses supply the map view, clearing, removal, lookup
 * and membership checks.
 */
package com.prisarel.login;

import java.util.Map;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public abstract class KeyValueStore<T> {

    @Nonnull
    public abstract Map<String, T> getValues();

    protected KeyValueStore() {}

    public abstract void clear();

    public abstract void remove(String id);

    /**
     * Returns Object rather than T, so callers cast.
     */
    @Nullable
    public abstract Object get(String id);

    public abstract boolean contains(String id);
}
