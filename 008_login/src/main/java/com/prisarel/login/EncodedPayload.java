package com.prisarel.login;

class EncodedPayload extends BaseRecord {

    final byte[] payload;

    public EncodedPayload(PlatformPlayer player, byte[] payload) {
        super(player);
        this.payload = payload;
    }
}
