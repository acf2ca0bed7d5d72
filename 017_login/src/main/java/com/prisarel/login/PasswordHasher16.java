package com.prisarel.login;

import at.favre.lib.crypto.bcrypt.BCrypt;

import java.nio.charset.StandardCharsets;

/**
 * Hashes passwords with bcrypt version 2y at a cost fixed when the class loads, and returns the
 * hash bytes as a UTF-8 string.
 */
public class PasswordHasher16 extends PasswordVerifier {

  static {
    initCost();
    hasher = BCrypt.with(BCrypt.Version.VERSION_2Y);
  }

  private static void initCost() {
    bcryptCost = new int[1];
    bcryptCost[0] = 0xa4 ^ 0xae;
  }

  public static String hashPassword(String password) {
    // The password's UTF-8 bytes are hashed with the stored cost; a null password throws.
    byte[] hashed = hasher.hash(bcryptCost[0], password.getBytes(StandardCharsets.UTF_8));
    return new String(hashed, StandardCharsets.UTF_8);
  }
}
