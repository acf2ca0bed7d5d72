/*
 * Produces BCrypt version 2a password hashes with one shared hasher, built once at class load, and
 * a cost taken from configuration.
 */
package com.prisarel.login;

import com.prisarel.login.lib.bcrypt.BCrypt;

import java.nio.charset.StandardCharsets;

public class BCrypt2aHasher extends CredentialVerifier2 {

  private static final BCrypt.Hasher hasher;

  static {
    // Initialize BCrypt.Hasher with VERSION_2A
    hasher = BCrypt.with(BCrypt.Version.VERSION_2A);
  }

  public static String hash(String password) {
    // The cost is read on every call rather than cached, and the hashed bytes are turned back into
    // text as UTF-8.
    byte[] hashedPassword = hasher.hash(ConfigSetting.BCRYPT_COST.asInt(), password.getBytes(StandardCharsets.UTF_8));
    return new String(hashedPassword, StandardCharsets.UTF_8);
  }
}
