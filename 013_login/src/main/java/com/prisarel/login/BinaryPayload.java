/*
 * Pairs a PlayerRecord, kept by AbstractDelegate, with a raw byte array payload.
 */
package com.prisarel.login;

class BinaryPayload extends AbstractDelegate
{

    final byte[] payload;

    public BinaryPayload(PlayerRecord authContent, byte[] payload) {
        super(authContent);
        this.payload = payload;
    }
}
