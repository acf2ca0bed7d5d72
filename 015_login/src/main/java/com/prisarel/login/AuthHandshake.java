/*
 * Holds a name together with the HandshakeOutcome it belongs to; both are fixed at construction,
 * which only same-package code can do.
 */
package com.prisarel.login;

public final class AuthHandshake extends LoginTokenCodec {

    final String name;
    final HandshakeOutcome owner;

    public String getName() {
        return name;
    }

    public HandshakeOutcome getOwner() {
        return owner;
    }

    AuthHandshake(HandshakeOutcome owner, String name) {
        this.owner = owner;
        this.name = name;
    }
}
