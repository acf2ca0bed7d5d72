/*
 * Hashes passwords with BCrypt version 2a. The cost factor is read from configuration on every
 * call, and both the password bytes and the resulting hash use UTF-8.
 */
package com.prisarel.login;

import com.prisarel.login.lib.bcrypt.BCrypt;
import com.prisarel.login.lib.bcrypt.BCrypt.Hasher;
import com.prisarel.login.lib.bcrypt.BCrypt.Version;

import java.nio.charset.StandardCharsets;

public class PasswordHasher31 extends CredentialVerifier2 {

  private static final Hasher hasher =
      BCrypt.with(Version.VERSION_2A);

  public static String hashPassword(String password) {
    byte[] hashed = hasher.hash(Config2.HASH_COST.asInt(),
        password.getBytes(StandardCharsets.UTF_8));
    return new String(hashed, StandardCharsets.UTF_8);
  }
}
