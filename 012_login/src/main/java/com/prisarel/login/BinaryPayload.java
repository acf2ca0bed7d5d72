/*
 * Pairs a login player's context with a raw byte array payload.
 */
package com.prisarel.login;

class BinaryPayload extends BaseContextHolder {
    final byte[] payload;

    public BinaryPayload(LoginPlayer p, byte[] payload) {
        super(p);
        this.payload = payload;
    }
}
