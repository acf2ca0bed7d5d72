package com.prisarel.login;

import com.prisarel.login.proxy.bungee.nLoginBungee;

/**
 * Asks the session server whether the player who sent the encryption response has joined with
 * the given server hash (PremiumLoginHandler, the BungeeCord premium login). No part of the first
 * commit declares it; written from its caller. The server's address is hidden text, so no question
 * is sent: the answer has no body, which the caller treats as not verified.
 */
public final class SessionVerifier {

    private SessionVerifier() {
    }

    public static SessionResponse verify(nLoginBungee plugin, String name, String serverHash, String address) {
        return new SessionResponse(null, 0);
    }
}
