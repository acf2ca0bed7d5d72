/*
 * Holds one key pair, readable by anyone but constructed only within this package.
 */
package com.prisarel.login;

import java.security.KeyPair;

public class KeyPairHolder {

    private final KeyPair keyPair;

    KeyPairHolder(KeyPair keyPair) {
        this.keyPair = keyPair;
    }

    public KeyPair getKeyPair() {
        return keyPair;
    }
}
