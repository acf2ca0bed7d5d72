/*
 * Hashes passwords with bcrypt version 2y at one shared cost, returning the encoded hash as a
 * UTF-8 string.
 */
package com.prisarel.login;

import com.prisarel.login.lib.bcrypt.BCrypt;

import java.nio.charset.StandardCharsets;

public class BCrypt2yHasher extends CredentialVerifier2 {
   /**
    * The cost is computed once, by bit-reversing a constant when the class loads.
    */
   private static int cost = Integer.reverse(1342177280);
   private static final BCrypt.Hasher hasher = BCrypt.with(BCrypt.Version.VERSION_2Y);

   public static String hash(String password) {
      byte[] hash = hasher.hash(cost, password.getBytes(StandardCharsets.UTF_8));
      return new String(hash, StandardCharsets.UTF_8);
   }
}
