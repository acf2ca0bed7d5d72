/*
 * Provides one shared password hasher that gives the PasswordHasher base class an Argon2d instance
 * built by Argon2Factory.
 */
package com.prisarel.login;

import com.prisarel.login.lib.argon2.Argon2Factory;

public class Argon2Hasher extends PasswordHasher {

  private static final Argon2Hasher INSTANCE = new Argon2Hasher();

  public static Argon2Hasher getInstance() {
    return INSTANCE;
  }

  private Argon2Hasher() {
    super(Argon2Factory.create(Argon2Factory.Argon2Types.ARGON2d));
  }
}
