/*
 * Abstract keyed store of values of type T with membership, put, get, remove, clear and a map
 * view; subclasses supply storage, and getCache throws unless overridden.
 */
package com.prisarel.login;

import com.prisarel.libs.com.google.common.cache.Cache;

import java.util.Map;

public abstract class MessageProvider<T> {

    protected MessageProvider() {}

    public Cache<String, T> getCache() {
        throw new UnsupportedOperationException();
    }

    public abstract boolean contains(String key);

    public abstract void put(String key, Object o);

    public abstract Object get(String key);

    public abstract void remove(String s);

    public abstract void clear();

    public abstract Map<String, T> asMap();
}
