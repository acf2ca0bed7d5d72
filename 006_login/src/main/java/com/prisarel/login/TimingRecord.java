/*
 * Holds a token with its creation and expiry times; all three fields are final.
 */
package com.prisarel.login;

public class TimingRecord {

    final String token;
    final long createdAt;
    final long expiresAt;

    TimingRecord(String token, long createdAt, long expiresAt) {
        this.token = token;
        this.createdAt = createdAt;
        this.expiresAt = expiresAt;
    }
}
