package com.prisarel.login;

import com.prisarel.login.lib.argon2.Argon2Factory;

/**
 * {@link Argon2HasherBase} using argon2id, created through
 * {@link com.prisarel.login.lib.argon2.Argon2Factory#create(Argon2Factory.Argon2Types)}.
 */
public class Argon2Hasher2 extends Argon2HasherBase {

  private static final Argon2Hasher2 instance = new Argon2Hasher2();

  public static Argon2Hasher2 getInstance() {
    return instance;
  }

  private Argon2Hasher2() {
    super(Argon2Factory.create(Argon2Factory.Argon2Types.ARGON2id));
  }
}
