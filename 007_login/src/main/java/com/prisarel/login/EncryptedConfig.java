package com.prisarel.login;

import lombok.Getter;

@Getter
public class EncryptedConfig extends ServerResponse {

    private static int defaultTimestamp = (0 >>> 254 | 0 << -254) & ~0;
    static final EncryptedConfig DEFAULT = new EncryptedConfig(null, defaultTimestamp, null);

    private final String secretKey;

    public EncryptedConfig(byte[] data, int timestamp, String secretKey) {
        super(data, timestamp);
        this.secretKey = secretKey;
    }
}
