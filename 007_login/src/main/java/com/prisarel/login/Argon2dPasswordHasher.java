package com.prisarel.login;

import com.prisarel.login.lib.argon2.Argon2Factory;

public class Argon2dPasswordHasher extends Argon2HasherBase {

  private static final Argon2dPasswordHasher INSTANCE = new Argon2dPasswordHasher();

  public static Argon2dPasswordHasher getInstance() {
    return INSTANCE;
  }

  private Argon2dPasswordHasher() {
    super(Argon2Factory.create(Argon2Factory.Argon2Types.ARGON2d));
  }
}
