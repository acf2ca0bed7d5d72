package com.prisarel.login;

import javax.annotation.Nullable;

/**
 * Declares the login contract: startup, password login with an optional PIN, account and session
 * lookup, and registration and authentication checks.
 */
public interface AuthService {

    void onStart();

    void login(String password, @Nullable String pin);

    Account getAccountInfo();

    boolean isRegistered();

    @Nullable
    KeyValuePair getSessionInfo();

    boolean isAuthenticated();

    String getName();

}
