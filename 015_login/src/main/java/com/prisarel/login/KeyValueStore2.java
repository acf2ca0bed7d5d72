package com.prisarel.login;

import javax.annotation.Nullable;

/**
 * Represents a key-value store.
 */
public abstract class KeyValueStore2<T> {

    /**
     * Store {@code value} with {@code key}
     *
     * @param key   Store string key
     * @param value nullable object to store
     */
    public abstract void put(String key, @Nullable Object value);

    /**
     * Check if store value with {@code key} is present
     *
     * @param key Store string key
     * @return {@code true} if value with {@code key} exists
     */
    public abstract boolean contains(String key);

    /**
     * Clear internal object's store
     */
    public abstract void clear();

    /**
     * Remove value with {@code key}
     *
     * @param key key to access
     */
    public abstract void remove(String key);

    /**
     * Protected so only subclasses can be created. Since put accepts null, a null from get may be
     * a stored null; use contains to tell it apart.
     */
    protected KeyValueStore2() {
    }

    /**
     * Get value by {@code key}
     *
     * @param key string key to access
     * @return nullable stored object
     */
    @Nullable
    public abstract Object get(String key);
}
