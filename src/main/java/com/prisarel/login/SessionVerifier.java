package com.prisarel.login;

import com.prisarel.login.proxy.bungee.nLoginBungee;

import java.io.IOException;
import java.nio.charset.StandardCharsets;

/**
 * Asks the session server whether the player who sent the encryption response has joined with
 * the given server hash (PremiumLoginHandler, the BungeeCord premium login): the question is the
 * server's query address filled with the player's name, the hash and the player's address (the
 * caller encodes them), and the answer's body is the player's profile, none when the player is not
 * verified. No part of the first commit declares it; written from its caller. What stays hidden:
 * the query address (a format text, held empty as the other hidden texts are), so at run time no
 * question is sent and the answer has no body, which the caller treats as not verified.
 */
public final class SessionVerifier {
    /** The session server's query address, a format of the name, the hash and the address: hidden text. */
    static final String QUERY_ADDRESS = new String(new byte[] {}, StandardCharsets.UTF_8);

    private SessionVerifier() {
    }

    public static SessionResponse verify(nLoginBungee plugin, String name, String serverHash, String address) {
        try {
            return SessionResponse.get(String.format(QUERY_ADDRESS, name, serverHash, address));
        } catch (IOException e) {
            LoginLogger.logException(e.getMessage(), e);
            return new SessionResponse(null, 0);
        }
    }
}
