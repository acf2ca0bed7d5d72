package com.prisarel.login;

import com.prisarel.login.lib.bcrypt.BCrypt;

import java.nio.charset.StandardCharsets;

public class PasswordHasher3 extends PasswordVerifier {

  private static final BCrypt.Hasher hasher;
  static {
    hasher = BCrypt.with(BCrypt.Version.VERSION_2A);
  }
  public static String hash(String password) {
    byte[] bytes =
        hasher.hash(PluginSettings.BCRYPT_COST.asInt(), password.getBytes(StandardCharsets.UTF_8));
    return new String(bytes, StandardCharsets.UTF_8);
  }
}
