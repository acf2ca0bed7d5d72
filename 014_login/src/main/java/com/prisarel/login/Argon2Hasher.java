/*
 * A single shared instance, returned by alertInfo, hands the parent PasswordHasher2 an Argon2
 * instance of type ARGON2i from Argon2Factory.
 */
package com.prisarel.login;

import com.prisarel.login.lib.argon2.Argon2Factory;
import com.prisarel.login.lib.argon2.Argon2Factory$Argon2Types;

public class Argon2Hasher extends PasswordHasher2 {

   private static final Argon2Hasher INSTANCE = new Argon2Hasher();


   public static Argon2Hasher alertInfo() {
      return INSTANCE;
   }

   private Argon2Hasher() {
      super(Argon2Factory.create(Argon2Factory$Argon2Types.ARGON2i));
   }
}
