package com.prisarel.login;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * One player's session on the proxy: values kept by key (SessionKey). No part of the first commit
 * declares it under this shape; written from its callers (016's LoginEventListener3 and
 * VelocityLoginListener).
 */
public class SessionStore {

    private final Map<SessionKey, Object> values = new ConcurrentHashMap<>();

    private final PlayerAccount account = new PlayerAccount();

    public void set(SessionKey key, Object value) {
        values.put(key, value);
    }

    public void put(SessionKey key, Object value) {
        values.put(key, value);
    }

    public boolean has(SessionKey key) {
        return values.containsKey(key);
    }

    /** Whether the key holds true. */
    public boolean getFlag(SessionKey key) {
        return Boolean.TRUE.equals(values.get(key));
    }

    /**
     * Which of its two texts a notice to the player takes (016's VelocityLoginListener asks it): the
     * first while the proxy writes its first message set (ProxyRegistry.useAlternateMessages).
     */
    public boolean isActive() {
        return !ProxyRegistry.useAlternateMessages();
    }

    /** What the session knows of the player's account. */
    public PlayerAccount getAccount() {
        return account;
    }
}
