/*
 * Hashes passwords with bcrypt version 2y at a fixed cost that the static initializer sets once
 * for the whole class.
 */
package com.prisarel.login;

import com.prisarel.login.lib.bcrypt.BCrypt;
import com.prisarel.login.lib.bcrypt.BCrypt$Hasher;
import com.prisarel.login.lib.bcrypt.BCrypt$Version;

import java.nio.charset.StandardCharsets;

public class PasswordHasher2 extends BaseUtility {
   private static int cost;
   private static final BCrypt$Hasher hasher;

   static {
      cost = Integer.reverse(1342177280 );
      hasher = BCrypt.with(BCrypt$Version.VERSION_2Y );
   }

   public static String hash(String password) {
      // The password is encoded as UTF-8 before hashing, and the returned hash bytes are decoded
      // as UTF-8 into the result string.
      byte[] bytes = hasher.hash(cost, password .getBytes(StandardCharsets. UTF_8));
      return new String(bytes, StandardCharsets. UTF_8);
   }
}
