package com.prisarel.login;

import lombok.Getter;

@Getter
public class KeyHolder extends EncryptedPayload {

    private static int offset = 0x00000000;

    /**
     * Shared instance with null IV and key; its checksum is offset, 0.
     */
    static final KeyHolder EMPTY = new KeyHolder(null, offset, null);

    private final String key;

    public KeyHolder(byte[] iv, int checksum, String key) {
        super(iv, checksum);
        this.key = key;
    }
}
