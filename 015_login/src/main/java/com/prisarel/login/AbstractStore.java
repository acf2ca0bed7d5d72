/*
 * Base for stores of T values by string key; subclasses supply the key check, listing and removal.
 */
package com.prisarel.login;

import java.util.Map;

import javax.annotation.Nonnull;

public abstract class AbstractStore<T> {
    public abstract boolean contains(String key);

    protected AbstractStore() {}

    @Nonnull
    public abstract Map<String, T> entries();

    public abstract void remove(String key);
}
