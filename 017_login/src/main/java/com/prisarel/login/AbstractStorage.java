/*
 * Declares an abstract per-account store: subclasses fetch, replace or remove one value and expose
 * all entries as a string-keyed map.
 */
package com.prisarel.login;

import java.util.Map;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public abstract class AbstractStorage<T> {

    @Nullable
    public abstract Object get(@Nonnull String account);

    public abstract void set(@Nonnull String account, @Nullable Object object);

    public abstract void delete(@Nonnull String account);

    @Nonnull
    public abstract Map<String, T> getEntries();

}
