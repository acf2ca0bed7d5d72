/*
 * Pairs a PlayerSession6, handed to BaseHolder, with a fixed byte payload.
 */
package com.prisarel.login;

class PayloadHolder extends BaseHolder {

    final byte[] payload;

    public PayloadHolder(PlayerSession6 session, byte[] payload) {
        super(session);
        this.payload = payload;
    }
}
