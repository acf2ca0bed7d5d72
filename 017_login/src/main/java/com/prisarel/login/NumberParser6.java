/*
 * Number parsing helpers that fall back to a default instead of throwing; int and double parsing
 * delegate to NumberParser3.
 */
package com.prisarel.login;

public final class NumberParser6 {
   private static int[] ints;

   public static double parseDouble(String str) {
      return NumberParser3.parseDouble(str, -1.0D);
   }

   public static long parseLong(String str, long def) {
      // Null, non-numeric text and values outside the long range all yield def, since
      // Long.parseLong throws NumberFormatException for the last two.
      if (str == null) {
         return def;
      } else {
         try {
            return Long.parseLong(str);
         } catch (NumberFormatException e) {
            return def;
         }
      }
   }

   public static int parseInt(String str) {
      return NumberParser3.parseInt(str, NumberParser3.defaults[0]);
   }

   static {
      // Fills NumberParser3.defaults before parseInt reads its first entry.
      NumberParser3.initDefaults();
   }
}
