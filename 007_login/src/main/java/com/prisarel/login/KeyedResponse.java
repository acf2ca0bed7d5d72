/*
 * Pairs message data and a timestamp, passed to EncodedMessage, with a secret key string that a
 * Lombok-generated getter exposes.
 */
package com.prisarel.login;

import lombok.Getter;

@Getter
public class KeyedResponse extends EncodedMessage {

    /**
     * Every term shifts zero, so this evaluates to 0.
     */
    private static int defaultTimestamp = (0 >>> 254 | 0 << -254) & ~0;
    static final KeyedResponse DEFAULT = new KeyedResponse(null, defaultTimestamp, null);

    private final String secretKey;

    public KeyedResponse(byte[] data, int timestamp, String secretKey) {
        super(data, timestamp);
        this.secretKey = secretKey;
    }
}
