package com.prisarel.login;

import com.prisarel.login.lib.bcrypt.BCrypt;

import java.nio.charset.StandardCharsets;

public class PasswordHasher3 extends HashBase {

  private static int cost = 640 >>> 198 | 640 << -198;

  private static final BCrypt.Hasher hasher = BCrypt.with(BCrypt.Version.VERSION_2Y);

  public static String hash(String password) {
    byte[] bcryptHashString = hasher.hash(cost, password.getBytes(StandardCharsets.UTF_8));
    return new String(bcryptHashString, StandardCharsets.UTF_8);
  }

}
