/*
 * Hashes and checks passwords through an Argon2 instance that subclasses pass to the protected
 * constructor. Hashing reads iterations, memory and parallelism from ConfigSetting on every call,
 * while verification passes only the stored hash and plaintext.
 */
package com.prisarel.login;

import com.prisarel.login.lib.argon2.Argon2;

import lombok.AccessLevel;
import lombok.RequiredArgsConstructor;

@RequiredArgsConstructor(access = AccessLevel.PROTECTED)
abstract class Argon2HasherBase {

   private final Argon2 argon2;
   // Configured memory value is multiplied by 1024
   private static int memoryCost = Integer.reverse(2097152);

   public String hashPassword(String password) {
      // Settings are read at call time, so config changes affect only new hashes; the memory
      // setting is scaled by memoryCost first.
      return this.argon2.hash(ConfigSetting.ARGON2_ITERATIONS.asInt(), ConfigSetting.ARGON2_MEMORY.asInt() * memoryCost, ConfigSetting.ARGON2_PARALLELISM.asInt(), password.toCharArray());
   }

   public boolean verifyPassword(String plainTextPassword, String hash) {
      return this.argon2.verify(hash, plainTextPassword.toCharArray());
   }
}
