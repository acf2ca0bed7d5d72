/*
 * Hashes passwords with BCrypt version 2y. The work factor is computed once in the static block
 * from a parameters table, and the encoded hash comes back as a UTF-8 string.
 */
package com.prisarel.login;

import com.prisarel.login.lib.bcrypt.BCrypt;

import java.nio.charset.StandardCharsets;

public class PasswordHasher13 extends CredentialVerifier2 {
   private static int[] parameters;
   private static final BCrypt.Hasher hasher;
   private static int cost;
   
   static {
      initParameters();
      cost = (parameters[0] >>> parameters[1] | parameters[0] << (parameters[1] ^ parameters[2]) + parameters[3]) & parameters[2];
      hasher = BCrypt.with(BCrypt.Version.VERSION_2Y);
   }

   public static String hash(String password) {
      // The library draws a fresh random salt on each call, so one password gives different
      // strings. Check a password with a verifier, not by string equality.
      byte[] hashedPassword = hasher.hash(cost, password.getBytes(StandardCharsets.UTF_8));
      return new String(hashedPassword, StandardCharsets.UTF_8);
   }

   private static void initParameters() {
      parameters = new int[4];
      parameters[0] = -(~0x504 & 0x67bf) & (~0x1144 & 0x140073fe);
      parameters[1] = 3 + 34 - -97 + 19;
      parameters[2] = -(StringDecoder7.D("\u0507", (byte)102, 68).length());
      parameters[3] = (StringDecoder7.E("\u0542", (byte)102, 69).length());
   }
}
