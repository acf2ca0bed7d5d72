/*
 * Hashes and checks passwords with Argon2 through shared Argon2Hasher state. The iteration and
 * memory settings come from feature flags.
 */
package com.prisarel.login;

import de.mkammerer.argon2.Argon2Factory;

public class PasswordHasher27 {
   private static int[] hashCache;
   private static int costFactor;

   /**
    * The memory flag is multiplied by 1024 to give KiB. For example, a flag of 64 passes 65536,
    * and constants[1] follows as the parallelism.
    */
   public static String hashPassword(String password) {
      return Argon2Hasher.argon2
         .hash(
            FeatureFlags.ARGON2_ITERATIONS.getInt(),
            FeatureFlags.ARGON2_MEMORY.getInt() * Argon2Hasher.constants[0],
            Argon2Hasher.constants[1],
            password.toCharArray()
         );
   }

   /**
    * Verification reads its parameters from the encoded hash, so hashes made under earlier flag
    * values still verify.
    */
   public static boolean verifyPassword(String password, String hash) {
      return Argon2Hasher.argon2.verify(hash, password.toCharArray());
   }

   private static void initParams() {
      Argon2Hasher.constants = new int[2];
      Argon2Hasher.constants[0] = 1024;
      Argon2Hasher.constants[1] = StringDecoder8.shiftBack1212("", (byte)39, 70)
         .length();
   }

   static {
      // initConstants must run before hashLength reads constants[1]. The Argon2 instance is then
      // created once per class load.
      Argon2Hasher.initConstants();
      Argon2Hasher.hashLength = Argon2Hasher.constants[1];
      Argon2Hasher.argon2 = Argon2Factory.create();
   }
}
