package com.prisarel.login;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The account of a player as the BungeeCord server router (019's ServerRouter) and the Velocity
 * server listener (016's VelocityLoginListener) read it: its stored data, where the server the
 * player left last is kept. No part of the first commit declares it;
 * written from its caller. This build's proxy keeps no accounts of its own (the backend servers do),
 * so the data is what the proxy has learnt while it runs; the entry's key is hidden text.
 */
public class PlayerAccount {
    private final Map<String, Object> store = new ConcurrentHashMap<>();

    public Map<String, Object> getStore() {
        return store;
    }
}
