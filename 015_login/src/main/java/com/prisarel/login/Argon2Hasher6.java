/*
 * Loading this class points the shared holder's Argon2 field at an Argon2d instance, replacing any
 * earlier one.
 */
package com.prisarel.login;

import com.prisarel.login.lib.argon2.Argon2Factory;
import com.prisarel.login.lib.argon2.Argon2Factory.Argon2Types;

public class Argon2Hasher6 extends PasswordHasher2 {

  // Installs the shared Argon2d instance
  static {
    Argon2Holder.argon2 = Argon2Factory.create(Argon2Types.ARGON2d);
  }

}
