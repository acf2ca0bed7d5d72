/*
 * Declares an abstract key-value cache: subclasses store, load and remove objects by string key,
 * and flush, with null values allowed.
 */
package com.prisarel.login;

import javax.annotation.Nullable;

public abstract class AbstractCache<T> {
    public abstract void store(String key, @Nullable Object o);
    public abstract void flush();
    public abstract void remove(String key);
    @Nullable
    public abstract Object load(String key);
}
