package com.prisarel.login;

import java.security.KeyPair;

import lombok.Generated;

public class KeyPairHolder {
   private final KeyPair keyPair;

   @Generated
   public KeyPair getKeyPair() {
      return this.keyPair;
   }

   @Generated
   KeyPairHolder(KeyPair keyPair) {
      this.keyPair = keyPair;
   }
}
