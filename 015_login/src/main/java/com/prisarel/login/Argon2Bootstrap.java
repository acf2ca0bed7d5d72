/*
 * Loading this class sets the shared Argon2Holder hasher to ARGON2i.
 */
package com.prisarel.login;

import com.prisarel.login.lib.argon2.Argon2Factory;

public class Argon2Bootstrap extends PasswordHasher2 {
   static {
      Argon2Holder.argon2 = Argon2Factory.create(Argon2Factory.Argon2Types.ARGON2i);
   }
}
