/*
 * Abstract string-keyed store: subclasses supply a typed map view through getValues, while get and
 * put work with untyped Object values.
 */
package com.prisarel.login;

import java.util.Map;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public abstract class DataStore4<T> {

    @Nonnull
    public abstract Map<String, T> getValues();

    public abstract boolean containsKey(String key);

    @Nullable
    public abstract Object get(String key);

    public abstract void put(String key, @Nullable Object val);

    public abstract void remove(String key);
}
