package com.prisarel.login;

class ByteArrayPayload
extends ComponentBase {
    /**
     * Kept by reference; later changes to the caller's array show through.
     */
    final byte[] data;

    public ByteArrayPayload(AuthPlayer player, byte[] data) {
        super(player);
        this.data = data;
    }
}
