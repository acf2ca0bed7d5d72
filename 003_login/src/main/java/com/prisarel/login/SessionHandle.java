/*
 * A RequestResult that also carries a hash value; authMode2 is one shared instance with a null
 * key, status 0 and a null hash.
 */
package com.prisarel.login;

import lombok.Getter;

@Getter
public class SessionHandle extends RequestResult {

    static final SessionHandle authMode2;
    private static int encodedStrings = Integer.reverse(0);

    static {
        authMode2 = new SessionHandle(null, encodedStrings, null);
    }

    private final String hashValue;

    public SessionHandle(byte[] aesKey, int status, String hashValue) {
        super(aesKey, status);
        this.hashValue = hashValue;
    }
}
