/*
 * Hashes a plain password with bcrypt at a configured cost and returns the hash as text.
 */
package com.prisarel.login;

import com.prisarel.login.lib.bcrypt.BCrypt;

import java.nio.charset.StandardCharsets;

public class BcryptHasher extends CredentialVerifier2 {

  private static BCrypt.Hasher hasher;

  /**
   * The password is encoded as UTF-8 before hashing, so a null argument throws
   * NullPointerException, and the hash bytes are decoded back as UTF-8.
   */
  public static String hashPassword(String cleanString) {
    byte[] hash = BcryptHolder.hasher.hash(Config2.BCRYPT_COST.computeChecksum(), cleanString.getBytes(StandardCharsets.UTF_8));
    return new String(hash, StandardCharsets.UTF_8);
  }
}
