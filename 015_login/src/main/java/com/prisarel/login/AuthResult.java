/*
 * Carries an auth token and session id together as one result.
 */
package com.prisarel.login;

public class AuthResult {
    public String token;
    public String sessionId;
}
