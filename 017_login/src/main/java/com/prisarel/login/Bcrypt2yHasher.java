/*
 * Hashes passwords with bcrypt version 2y, using a cost factor held in PasswordHasher6.bcryptCost,
 * which the class's static initializer sets up.
 */
package com.prisarel.login;

import at.favre.lib.crypto.bcrypt.BCrypt;

import java.nio.charset.StandardCharsets;

public class Bcrypt2yHasher extends PasswordVerifier {
   private static final BCrypt.Hasher hasher = BCrypt.with(BCrypt.Version.VERSION_2Y);

   public static String hashPassword(String password) {
      byte[] pwd = password.getBytes(StandardCharsets.UTF_8);
      // Reads the cost from the first array element, so the array must exist before the first
      // call.
      byte[] out = hasher.hash(PasswordHasher6.bcryptCost[0], pwd);
      return new String(out, StandardCharsets.UTF_8);
   }

   private static int[] hashKeys;
   static {
      // Runs when the class loads, which happens before hashPassword can read the cost array.
      PasswordHasher6.initCost();
   }

   /**
    * Replaces PasswordHasher6.bcryptCost with a new one-element array holding the cost.
    */
   private static void initCost() {
      PasswordHasher6.bcryptCost = new int[1];
      PasswordHasher6.bcryptCost[0] = 0xa4 ^ 0xae;
   }
}
