package com.prisarel.login;

import java.security.KeyPair;

public class KeyPairHolder {

    private final KeyPair keyPair;

    /**
     * Package-private, so instances are created only within com.prisarel.login.
     */
    KeyPairHolder(KeyPair keyPair) {
        this.keyPair = keyPair;
    }

    public KeyPair getKeyPair() {
        return keyPair;
    }
}
