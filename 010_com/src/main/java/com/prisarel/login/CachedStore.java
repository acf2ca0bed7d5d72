package com.prisarel.login;

import com.prisarel.libs.com.google.common.cache.Cache;
import com.prisarel.libs.com.google.common.cache.CacheBuilder;

public class CachedStore extends AbstractSettings {

    private final AbstractCacheStore store;

    /**
     * Every settings call goes through the one store that wraps this cache.
     */
    public CachedStore(String group, Cache cache) {
        super(group);
        this.store = new CacheStorage(this, cache);
    }

    @Override
    public AbstractCacheStore getStore() {
        return store;
    }

    public CachedStore(String group) {
        // Without a cache, this builds an unbounded default one.
        this(group, CacheBuilder.newBuilder().build());
    }

    public CachedStore() {
        this(null);
    }
}
