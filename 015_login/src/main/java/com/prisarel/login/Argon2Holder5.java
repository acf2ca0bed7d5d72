package com.prisarel.login;

import com.prisarel.login.lib.argon2.Argon2Factory;
import com.prisarel.login.lib.argon2.Argon2Factory.Argon2Types;

public class Argon2Holder5 extends PasswordHasher2 {

  static {
    // The Argon2d instance is created once, when this class is first initialised.
    Argon2Provider.argon2 = Argon2Factory.create(Argon2Types.ARGON2d);
  }

}
