/*
 * Converts strings to boxed numbers, returning a fallback when the input is null or does not
 * parse. The one-argument forms delegate to NumberParser2 with a null default. The two-argument
 * forms call the wrapper's valueOf and catch NumberFormatException.
 */
package com.prisarel.login;

import javax.annotation.Nullable;

public class NumberParser14 {
   @Nullable
   public static Double parseDouble(String input) {
      return NumberParser2.parseDouble(input, (Double)null);
   }

   public static Short parseShort(String input, Short defaultValue) {
      if (input == null) {
         return defaultValue;
      } else {
         try {
            // Short.valueOf accepts only signed decimal digits in -32768..32767 without
            // surrounding spaces, so "40000" or " 5" return defaultValue.
            return Short.valueOf(input);
         } catch (NumberFormatException e) {
            return defaultValue;
         }
      }
   }

   @Nullable
   public static Long parseLong(String input) {
      return NumberParser2.parseLong(input, (Long)null);
   }

   public static Integer parseInteger(String input, Integer defaultValue) {
      if (input == null) {
         return defaultValue;
      } else {
         try {
            return Integer.valueOf(input);
         } catch (NumberFormatException e) {
            return defaultValue;
         }
      }
   }

   public static Double parseDoubleOr(String input, Double defaultValue) {
      if (input == null) {
         return defaultValue;
      } else {
         try {
            // Double.valueOf trims whitespace and accepts forms like "1e3", "NaN" or "Infinity",
            // so " 2.5 " gives 2.5 rather than the default.
            return Double.valueOf(input);
         } catch (NumberFormatException e) {
            return defaultValue;
         }
      }
   }

   @Nullable
   public static Integer parseIntegerOrNull(String input) {
      return NumberParser2.parseInteger(input, (Integer)null);
   }

   public static Long parseLongOr(String input, Long defaultValue) {
      if (input == null) {
         return defaultValue;
      } else {
         try {
            return Long.valueOf(input);
         } catch (NumberFormatException e) {
            return defaultValue;
         }
      }
   }
}
