package com.prisarel.login;

import lombok.Generated;

public class TimedToken {

    final long expiresAt;
    final String tokenName;
    final long issuedAt;

    @Generated
    TimedToken(String tokenName, long issuedAt, long expiresAt) {
        this.tokenName = tokenName;
        this.issuedAt = issuedAt;
        this.expiresAt = expiresAt;
    }

}
