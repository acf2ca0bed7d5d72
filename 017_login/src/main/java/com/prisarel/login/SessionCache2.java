/*
 * Messenger bound to a server name. Its store is a CacheStore backed by a new ConcurrentHashMap,
 * created once per instance and returned by getStore.
 */
package com.prisarel.login;

import java.util.concurrent.ConcurrentHashMap;

public class SessionCache2 extends AbstractMessenger {

    final ExpiringStore<Object> cache;

    public SessionCache2(String serverName) {
        super(serverName);

        ConcurrentHashMap concurrentHashMap = new ConcurrentHashMap<>();
        cache = new CacheStore(this, concurrentHashMap);
    }

    @Override
    public ExpiringStore<?> getStore() {
        return cache;
    }
}
