/*
 * Holds one KeyPair, set once through the package-private constructor and never replaced.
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
