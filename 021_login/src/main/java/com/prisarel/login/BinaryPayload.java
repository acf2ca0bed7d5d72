package com.prisarel.login;

class BinaryPayload extends AbstractHolder {
    final byte[] payload;
    public BinaryPayload(ClientSession joinUuid, byte[] payload) {
        super(joinUuid);
        this.payload = payload;
    }
}
