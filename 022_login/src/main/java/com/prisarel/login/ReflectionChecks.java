/*
 * Answers reflection questions without throwing: whether a class declares a method or field, and
 * whether any of several class names loads. Lookup exceptions are caught, and the boolean answers
 * come from static int flags rather than literals.
 */
package com.prisarel.login;

import javax.annotation.Nullable;

public class ReflectionChecks {
   private static int methodFound = Integer.reverse(-2147483648);
   private static int fieldMissing = Integer.reverse(0);
   private static int classFound = 2097152 >>> 213 | 2097152 << ~213 + 1;
   private static int classMissing = Integer.reverse(0);
   private static int ignoredField = Integer.reverse(Integer.MIN_VALUE);
   private static int startIndex = Integer.reverse(0);
   private static int defaultMissing = Integer.reverse(0);

   /**
    * getDeclaredMethod sees only methods declared on clazz itself, so inherited methods count as
    * missing.
    */
   public static boolean hasMethod(Class<?> clazz, String name, Class<?>... parameterTypes) {
      try {
         clazz.getDeclaredMethod(name, parameterTypes);
         return methodFound != 0;
      } catch (NoSuchMethodException e) {
         return defaultMissing != 0;
      }
   }

   public static boolean hasField(Class<?> clazz, String name) {
      try {
         clazz.getDeclaredField(name);
         return ignoredField != 0;
      } catch (NoSuchFieldException e) {
         return fieldMissing != 0;
      }
   }

   public static boolean isClassAvailable(String value, String... names) {
      // Tests only the lowest bit of the found or missing flag, chosen by whether findFirstClass
      // returned a class.
      return findFirstClass(value, names) != null ? (classFound & 1) != 0 : (classMissing & 1) != 0;
   }

   @Nullable
   public static Class<?> findFirstClass(String value, String... names) {
      // Tries value first, then each name in order from startIndex, and Class.forName also
      // initializes whatever it loads. NoClassDefFoundError is caught too, so a class that fails
      // to link counts as absent. Returns null when nothing loads, including when names is empty.
      try {
         return Class.forName(value);
      } catch (ClassNotFoundException | NoClassDefFoundError e) {
         String[] candidates = names;
         int length = names.length;

         for (int index = startIndex; index < length; ++index) {
            String name = candidates[index];

            try {
               return Class.forName(name);
            } catch (ClassNotFoundException | NoClassDefFoundError ignored) {
               // try the next candidate
            }
         }

         return null;
      }
   }
}
