/*
 * Installs an ARGON2i instance into Argon2Holder when the class initializes.
 */
package com.prisarel.login;

import com.prisarel.login.lib.argon2.Argon2Factory;

public class Argon2Hasher7 extends PasswordHasher2 {

  static {
    Argon2Holder.argon2 = Argon2Factory.create(Argon2Factory.Argon2Types.ARGON2i);
  }
}
