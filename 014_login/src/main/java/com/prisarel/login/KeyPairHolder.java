package com.prisarel.login;

import java.security.KeyPair;

public class KeyPairHolder {
    private final KeyPair keyPair;

    public KeyPair getKeyPair() {
        return keyPair;
    }

    /**
     * Package-private, so only classes in com.prisarel.login can create holders.
     */
    KeyPairHolder(KeyPair keyPair) {
        this.keyPair = keyPair;
    }
}
