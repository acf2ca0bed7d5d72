package com.prisarel.login;

import at.favre.lib.crypto.bcrypt.BCrypt;

public class BCryptHasher3 extends PasswordVerifier {
   private static int[] bcryptCost;
   private static final BCrypt.Hasher hasher;

   static {
      initCost();
      // One shared hasher emitting the 2y version prefix, built once at class load.
      hasher = BCrypt.with(BCrypt.Version.VERSION_2Y);
   }

   private static void initCost() {
      bcryptCost = new int[1];
      bcryptCost[0] = 0xa4 ^ 0xae;
   }
}
