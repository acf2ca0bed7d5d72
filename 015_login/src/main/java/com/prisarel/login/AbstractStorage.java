/*
 * Declares an abstract key-value storage: subclasses set and get objects by string key, report
 * whether a key is present, and flush.
 */
package com.prisarel.login;

import javax.annotation.Nullable;

public abstract class AbstractStorage<T> {
    protected AbstractStorage() {}

    public abstract void set(String key, @Nullable Object o);
    public abstract boolean contains(String key);
    @Nullable
    public abstract Object get(String key);
    public abstract void flush();
}
