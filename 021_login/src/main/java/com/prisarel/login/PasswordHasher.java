/*
 * Hashes the UTF-8 bytes of a password with bcrypt version 2a at the cost held in
 * PluginSettings.BCRYPT_COST, and returns the encoded hash as a UTF-8 string.
 */
package com.prisarel.login;

import com.prisarel.login.lib.bcrypt.BCrypt;

import java.nio.charset.StandardCharsets;

public class PasswordHasher extends PasswordVerifier4 {
   private static final BCrypt.Hasher hasher = BCrypt.with(BCrypt.Version.VERSION_2A);

   public static String hashPassword(String password) {
      // The cost is read on every call, so a changed setting applies to the next hash.
      byte[] encodedHash = hasher.hash(PluginSettings.BCRYPT_COST.getInt(), password.getBytes(StandardCharsets.UTF_8));
      return new String(encodedHash, StandardCharsets.UTF_8);
   }
}
