/*
 * Hashes passwords with bcrypt version 2a, using a cost factor read from FeatureFlags each time a
 * hash is made.
 */
package com.prisarel.login;

import at.favre.lib.crypto.bcrypt.BCrypt;

import java.nio.charset.StandardCharsets;

public class Bcrypt2aHasher extends PasswordVerifier {
   private static final BCrypt.Hasher hasher = BCrypt.with(BCrypt.Version.VERSION_2A);

   public static String hashPassword(String password) {
      byte[] pwd = password.getBytes(StandardCharsets.UTF_8);
      // The favre BCrypt hasher creates a random salt on each call and returns the full encoded
      // hash, so equal passwords give different outputs.
      byte[] out = hasher.hash(FeatureFlags.INSTANCE.asInt(), pwd);
      return new String(out, StandardCharsets.UTF_8);
   }
}
