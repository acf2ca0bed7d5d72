package com.prisarel.login;

public class LoginSession {

    final String token;
    final long createdAt;
    final long expiresAt;

    LoginSession(String token, long createdAt, long expiresAt) {
        this.token = token;
        this.createdAt = createdAt;
        this.expiresAt = expiresAt;
    }
}
