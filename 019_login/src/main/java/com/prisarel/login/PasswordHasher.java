/*
 * Fixes the inherited hasher to Argon2's Argon2id variant.
 */
package com.prisarel.login;

import com.prisarel.login.lib.argon2.Argon2Factory;

public class PasswordHasher extends AbstractPasswordHasher {

   public PasswordHasher() {
      super(Argon2Factory.create(Argon2Factory.Argon2Types.ARGON2id));
   }
}
