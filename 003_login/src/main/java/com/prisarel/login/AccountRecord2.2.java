package com.prisarel.login;

import java.security.KeyPair;

import lombok.Generated;

public class AccountRecord2 {
   private final KeyPair keyPair;

   @Generated
   public KeyPair getKeyPair() {
      return this.keyPair;
   }

   @Generated
   AccountRecord2(KeyPair keyPair) {
      this.keyPair = keyPair;
   }
}
