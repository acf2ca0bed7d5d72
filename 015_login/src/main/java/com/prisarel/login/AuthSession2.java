package com.prisarel.login;

/**
 * Exposes the failed attempt count, authentication and premium flags, plus reset.
 */
public interface AuthSession2 extends ValueProvider3 {
    int getFailedAttempts();

    boolean isAuthenticated();

    boolean isPremium();

    void reset();
}
