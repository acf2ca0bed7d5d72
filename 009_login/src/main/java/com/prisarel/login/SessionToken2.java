package com.prisarel.login;

import lombok.Generated;

public class SessionToken2 {

    final String playerName;
    final long expiresAt;
    final long issuedAt;

    @Generated
    SessionToken2(String playerName, long issuedAt, long expiresAt) {
        this.playerName = playerName;
        this.issuedAt = issuedAt;
        this.expiresAt = expiresAt;
    }
}
