/*
 * Hashes a password with BCrypt version 2y at the cost set when the class loads, and returns the
 * hash as UTF-8 text.
 */
package com.prisarel.login;

import com.prisarel.login.lib.bcrypt.BCrypt;
import com.prisarel.login.lib.bcrypt.BCrypt.Hasher;
import com.prisarel.login.lib.bcrypt.BCrypt.Version;

import java.nio.charset.StandardCharsets;

public class BCryptHasher4 extends CredentialVerifier2 {

  static final Hasher hasher;
  static int cost;

  public static String hash(String password) {
    // A cost of 10 means 2^10 key-expansion rounds.
    byte[] input = hasher.hash(cost, password.getBytes(StandardCharsets.UTF_8));
    return new String(input, StandardCharsets.UTF_8);
  }

  static {
    // BCrypt cost factor
    cost = 10;
    hasher = BCrypt.with(Version.VERSION_2Y);
  }

}
