/*
 * Static helpers turn a string into a boxed Integer, Short, Long or Double. They return a
 * caller-supplied default instead of throwing when the string is null or does not parse. The
 * one-argument forms pass null as that default to NumberParser2.
 */
package com.prisarel.login;

import javax.annotation.Nullable;

public class NumberParser4 {
   @Nullable
   public static Integer parseInteger(String number) {
      // Delegates to NumberParser2 with a null fallback, so callers must allow a null result.
      return NumberParser2.parseInteger(number, (Integer)null);
   }

   public static Integer parseInteger(String number, Integer def) {
      if (number == null) {
         return def;
      } else {
         try {
            // Integer.valueOf throws on text such as "12a" or the out-of-range "3000000000". The
            // catch below turns that into def.
            return Integer.valueOf(number);
         } catch (NumberFormatException e) {
            return def;
         }
      }
   }

   @Nullable
   public static Short parseShort(String number) {
      return NumberParser2.parseShort(number, (Short)null);
   }

   public static Short parseShort(String number, Short def) {
      if (number == null) {
         return def;
      } else {
         try {
            // Values outside -32768..32767, such as "40000", also fail here and yield def.
            return Short.valueOf(number);
         } catch (NumberFormatException e) {
            return def;
         }
      }
   }

   public static Long parseLong(String number, Long def) {
      if (number == null) {
         return def;
      } else {
         try {
            return Long.valueOf(number);
         } catch (NumberFormatException e) {
            return def;
         }
      }
   }

   @Nullable
   public static Double parseDouble(String number) {
      return NumberParser2.parseDouble(number, (Double)null);
   }

   public static Double parseDouble(String number, Double def) {
      if (number == null) {
         return def;
      } else {
         try {
            return Double.valueOf(number);
         } catch (NumberFormatException e) {
            return def;
         }
      }
   }
}
