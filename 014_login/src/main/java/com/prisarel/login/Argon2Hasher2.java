/*
 * Singleton password hasher built on an Argon2d instance from Argon2Factory; the private
 * constructor leaves getInstance as the only way in.
 */
package com.prisarel.login;

import com.prisarel.login.lib.argon2.Argon2Factory;

public class Argon2Hasher2 extends PasswordHasher2 {
  private static final Argon2Hasher2 instance = new Argon2Hasher2();

  public static Argon2Hasher2 getInstance() {
    return instance;
  }

  private Argon2Hasher2() {
    super(Argon2Factory.create(Argon2Factory.Argon2Types.ARGON2d));
  }
}
