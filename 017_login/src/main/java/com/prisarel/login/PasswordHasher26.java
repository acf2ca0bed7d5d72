/*
 * Hashes passwords with bcrypt at a cost factor read from FeatureFlags.
 */
package com.prisarel.login;

import at.favre.lib.crypto.bcrypt.BCrypt;

import java.nio.charset.StandardCharsets;

public class PasswordHasher26 extends PasswordVerifier {
   private static BCrypt.Hasher bcryptHasher;

   /**
    * Encodes the password as UTF-8, hashes it with BcryptHashers.hasher and returns the hash bytes
    * decoded as UTF-8; a null password throws NullPointerException.
    */
   public static String hash(String password) {
      byte[] hash = BcryptHashers.hasher.hash(FeatureFlags.INSTANCE.getHashCost(), password.getBytes(StandardCharsets.UTF_8));
      return new String(hash, StandardCharsets.UTF_8);
   }
}
