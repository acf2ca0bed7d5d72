/*
 * Binds the inherited static argon2 field to an Argon2id instance once, when the class is first
 * initialised.
 */
package com.prisarel.login;

import com.prisarel.login.lib.argon2.Argon2Factory;

public class Argon2Hasher extends PasswordHasher2 {

  static {
    argon2 = Argon2Factory.create(Argon2Factory.Argon2Types.ARGON2id);
  }
}
