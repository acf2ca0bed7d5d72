/*
 * Exposes one shared argon2id hasher: the private constructor passes the argon2id instance from
 * Argon2Factory to Argon2HasherBase, and getInstance always returns that eager singleton.
 */
package com.prisarel.login;

import com.prisarel.login.lib.argon2.Argon2Factory;

/**
 * {@link Argon2HasherBase} using argon2id, created through
 * {@link com.prisarel.login.lib.argon2.Argon2Factory#create(Argon2Factory.Argon2Types)}.
 */
public class Argon2idHasher extends Argon2HasherBase {

  private static final Argon2idHasher instance = new Argon2idHasher();

  public static Argon2idHasher getInstance() {
    return instance;
  }

  private Argon2idHasher() {
    super(Argon2Factory.create(Argon2Factory.Argon2Types.ARGON2id));
  }
}
