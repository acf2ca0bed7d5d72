/*
 * Hashes passwords with bcrypt version BC at a fixed cost and returns the hash as a UTF-8 string.
 */
package com.prisarel.login;

import com.prisarel.login.lib.bcrypt.BCrypt;
import com.prisarel.login.lib.bcrypt.BCrypt$Hasher;
import com.prisarel.login.lib.bcrypt.BCrypt$Version;

import java.nio.charset.StandardCharsets;

public class PasswordHasher3 extends PasswordAuthenticator {
  /**
   * Java masks shift distances to five bits, so this is 80 >>> 3 | 80 << 29, which gives 10 | 0, a
   * cost of 10.
   */
  private static int rounds = 80 >>> 131 | 80 << -131;
  private static final BCrypt$Hasher hasher = BCrypt.with(BCrypt$Version.VERSION_BC);

  public static String hash(String password) {
    byte[] hashed = hasher.hash(rounds, password.getBytes(StandardCharsets.UTF_8));
    return new String(hashed, StandardCharsets.UTF_8);
  }
}
