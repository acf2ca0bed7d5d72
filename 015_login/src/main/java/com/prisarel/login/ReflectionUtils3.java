/*
 * Holds reflection probes. hasMethod and hasField test for members declared directly on a class,
 * and findClass tries a primary class name and then the fallback names in order, returning null if
 * none of them loads. The booleans are read from int fields set in the static block, and a result
 * is true when its int is non-zero. initConstants must fill the constants table before those ints
 * are derived from it.
 */
package com.prisarel.login;

import javax.annotation.Nullable;

public class ReflectionUtils3 {
   private static int fieldFoundResult;
   private static int classFoundResult;
   private static int startIndex;
   private static int[] constants;
   private static int methodMissingResult;

   static {
      ReflectionChecks.initConstants();
      // Reversing Integer.MIN_VALUE moves its single set bit from bit 31 to bit 0, giving 1.
      ReflectionChecks.classFoundResult = Integer.reverse(Integer.MIN_VALUE);
      ReflectionChecks.classMissingResult = Integer.reverse(ReflectionChecks.constants[0]);
      ReflectionChecks.methodFoundResult = ReflectionChecks.constants[1] >>> ReflectionChecks.constants[2]
         | ReflectionChecks.constants[1] << -ReflectionChecks.constants[2];
      ReflectionChecks.methodMissingResult = Integer.reverse(ReflectionChecks.constants[0]);
      ReflectionChecks.fieldFoundResult = Integer.reverse(Integer.MIN_VALUE);
      ReflectionChecks.fieldMissingResult = ReflectionChecks.constants[0] >>> ReflectionChecks.constants[3]
         | ReflectionChecks.constants[0] << -ReflectionChecks.constants[3];
      ReflectionChecks.startIndex = (ReflectionChecks.constants[0] >>> ReflectionChecks.constants[4]
               | ReflectionChecks.constants[0] << -ReflectionChecks.constants[4])
            & ReflectionChecks.constants[5];
   }

   public static boolean hasMethod(Class<?> type, String name, Class<?>... parameterTypes) {
      try {
         // getDeclaredMethod sees only methods declared on this type, not inherited ones, and the
         // parameter types must match exactly.
         type.getDeclaredMethod(name, parameterTypes);
         "".length();
         return ReflectionChecks.methodFoundResult != 0;
      } catch (NoSuchMethodException e) {
         return ReflectionChecks.methodMissingResult != 0;
      }
   }

   public static boolean hasField(Class<?> type, String name) {
      try {
         // Like getDeclaredMethod, getDeclaredField ignores inherited fields.
         type.getDeclaredField(name);
         "".length();
         // fieldFoundResult is 1, from the bit reversal in the static block, so a found field
         // yields true.
         return ReflectionChecks.fieldFoundResult != 0;
      } catch (NoSuchFieldException e) {
         return ReflectionChecks.fieldMissingResult != 0;
      }
   }

   @Nullable
   public static Class<?> findClass(String className, String... fallbackNames) {
      try {
         // Class.forName also initializes the class it loads.
         return Class.forName(className);
      } catch (ClassNotFoundException e) {
         String[] candidates = fallbackNames;
         int count = fallbackNames.length;
         // Scanning begins at startIndex from the static block, and entries before that index are
         // never tried.
         int index = ReflectionChecks.startIndex;

         while (true) {
            // If the fallback list is empty and startIndex is not negative, null is returned
            // straight away.
            if (index >= count) {
               return null;
            }

            String candidate = candidates[index];

            try {
               return Class.forName(candidate);
            } catch (ClassNotFoundException ignored) {
               // A failed name moves the scan on to the next candidate, so the first name that
               // loads wins.
               index++;
               "".length();
               if (null != null) {
                  return null;
               }
            }
         }
      }
   }

   /**
    * Builds the six-entry table. Entries 0 and 5 depend on the lengths of decoded strings, and the
    * rest come from integer arithmetic.
    */
   private static void initConstants() {
      ReflectionChecks.constants = new int[6];
      ReflectionChecks.constants[0] = (115 + 133 - 149 + 37 ^ 16 + 54 - -11 + 82)
         & ((173 ^ 145) & ~(101 ^ 89) ^ (167 ^ 140) ^ -StringDecoderI2.decode("\u00cb", (byte)22, 66).length());
      ReflectionChecks.constants[1] = -(~0x1702 & 24446) & (~0x2304 & 268462975);
      ReflectionChecks.constants[2] = 159 + 95 - 247 + 156 ^ 24 + 129 - 92 + 98;
      ReflectionChecks.constants[3] = 41 ^ 34 ^ 20 ^ 12;
      ReflectionChecks.constants[4] = 205 + 151 - 328 + 185;
      ReflectionChecks.constants[5] = -StringDecoder16.decodeAlt("\u04f2", (byte)22, 69).length();
   }
}
