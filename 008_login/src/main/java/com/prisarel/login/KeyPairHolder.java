/*
 * Holds one java.security KeyPair, set through the package-private constructor and exposed by a
 * getter; the field is final and cannot be reassigned.
 */
package com.prisarel.login;

import java.security.KeyPair;

public class KeyPairHolder {
    private final KeyPair keyPair;

    public KeyPair getKeyPair() {
        return keyPair;
    }

    KeyPairHolder(KeyPair keyPair) {
        this.keyPair = keyPair;
    }
}
