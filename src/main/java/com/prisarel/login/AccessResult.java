package com.prisarel.login;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * What a player's proxy session knows of his account (016's VelocityLoginListener reads the server
 * the account names from it and hands it to the login policy). No part of the first commit
 * declares it; written from that caller. The accounts are kept by the backend servers, so at the
 * proxy it holds only what is put into it.
 */
public class AccessResult {

    private final Map<String, Object> sessionState = new ConcurrentHashMap<>();

    public Map<String, Object> getSessionState() {
        return sessionState;
    }
}
