/*
 * Checks a plaintext password against a stored Argon2 hash string through one shared Argon2
 * instance that Argon2Factory creates once, when the class loads.
 */
package com.prisarel.login;

import de.mkammerer.argon2.Argon2;
import de.mkammerer.argon2.Argon2Factory;

public class Argon2PasswordHasher2 {
   private static int[] hasherCodes;
   private static final Argon2 argon2Instance;
   private static final int iterationCount;

    static {
        initHasherCodes();
        // This must run after initHasherCodes, because it reads the array that method fills.
        iterationCount = hasherCodes[1];
        argon2Instance = Argon2Factory.create();
    }

   public static boolean verifyPassword(String inputPassword, String storedHash) {
      // The stored hash comes first and the password second, as a char array.
      return argon2Instance.verify(storedHash, inputPassword.toCharArray());
   }

   private static void initHasherCodes() {
      hasherCodes = new int[2];
      hasherCodes[0] = ~0x31e0 & 0x35e0;
      hasherCodes[1] = ByteProbeA.unshiftBy127Alt("\u009f", (byte)100, 65).length();
   }
}
