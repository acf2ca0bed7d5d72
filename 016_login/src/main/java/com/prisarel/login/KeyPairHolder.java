/*
 * Holds one KeyPair, set by package-private construction and only read after that.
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
