package com.prisarel.login;

/**
 * The session server's answer to {@link SessionVerifier#verify}: its body (the player's profile,
 * or null when the player is not verified) and its status code. No part of the first commit
 * declares it; written from its caller.
 */
public class SessionResponse {
    private final String body;
    private final int status;

    public SessionResponse(String body, int status) {
        this.body = body;
        this.status = status;
    }

    public String getBody() {
        return body;
    }

    public int getStatus() {
        return status;
    }
}
