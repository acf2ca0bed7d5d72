/*
 * Abstract string-keyed store. Subclasses supply lookup, writes, removal, clearing, and a non-null
 * map view whose values are typed T.
 */
package com.prisarel.login;

import java.util.Map;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public abstract class DataStore3<T> {

    protected DataStore3() {
    }

    public abstract boolean contains(String value);

    @Nullable
    public abstract Object getValue(String key);

    public abstract void setValue(String key, @Nullable Object value);

    public abstract void remove(String value);

    public abstract void clear();

    @Nonnull
    public abstract Map<String, T> getValues();
}
