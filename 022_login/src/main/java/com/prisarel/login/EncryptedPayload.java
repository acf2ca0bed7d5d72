/*
 * Pairs a raw byte payload with the channel sink handed to the base payload.
 */
package com.prisarel.login;

class EncryptedPayload extends BasePacketPayload {

    final byte[] payload;

    public EncryptedPayload(ChannelEventSink channel, byte[] payload) {
        super(channel);
        this.payload = payload;
    }

}
