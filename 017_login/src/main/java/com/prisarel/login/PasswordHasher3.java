package com.prisarel.login;

import at.favre.lib.crypto.bcrypt.BCrypt;

import java.nio.charset.StandardCharsets;

public class PasswordHasher3 extends PasswordVerifier {

  private static BCrypt.Hasher hasher;
  private static int[] digestCodes;

  /**
   * Encodes the password as UTF-8 and bcrypt-hashes it at cost costs[0]. The hash is ASCII text,
   * so decoding it as UTF-8 keeps it intact.
   */
  public static String hash(String password) {
    byte[] hashed = BcryptSettings.hasher.hash(BcryptSettings.costs[0], password.getBytes(StandardCharsets.UTF_8));
    return new String(hashed, StandardCharsets.UTF_8);
  }
}
