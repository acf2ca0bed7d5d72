/*
 * Checks by reflection whether a class declares a given method or field, and loads the first class
 * found among a primary name and alternatives. Each boolean answer comes from a flag fixed at
 * class load from a six-entry table and read only as zero or non-zero. findClass starts its
 * alternatives at an index derived the same way.
 */
package com.prisarel.login;

import javax.annotation.Nullable;

public class ReflectionUtils2 {

    private static int fieldMissingResult;
    private static int fieldFoundResult;
    private static int reversedFirstConstant;
    private static int[] constants;
    private static int methodMissingResult;
    private static int reversedMinValue;
    private static int methodFoundResult;
    private static int firstAlternativeIndex;

    // Result flags are derived from the table built in initConstants()
    static {
        initConstants();
        // Integer.MIN_VALUE has only bit 31 set, so reversing it gives 1.
        reversedMinValue = Integer.reverse(Integer.MIN_VALUE);
        reversedFirstConstant = Integer.reverse(constants[0]);
        methodFoundResult = constants[1] >>> constants[2] | constants[1] << -constants[2];
        methodMissingResult = Integer.reverse(constants[0]);
        // Equal to 1, so hasField reports true when the field exists.
        fieldFoundResult = Integer.reverse(Integer.MIN_VALUE);
        fieldMissingResult = constants[0] >>> constants[3] | constants[0] << -constants[3];
        firstAlternativeIndex = (constants[0] >>> constants[4] | constants[0] << -constants[4]) & constants[5];
    }

    public static boolean hasMethod(Class<?> clazz, String methodName, Class<?>... parameterTypes) {
        try {
            // Only the class's own declared methods are searched, so inherited methods are not
            // found.
            clazz.getDeclaredMethod(methodName, parameterTypes);
            return methodFoundResult != 0;
        } catch (NoSuchMethodException ignored) {
            return methodMissingResult != 0;
        }
    }

    public static boolean hasField(Class<?> clazz, String fieldName) {
        try {
            clazz.getDeclaredField(fieldName);
            return fieldFoundResult != 0;
        } catch (NoSuchFieldException ignored) {
            return fieldMissingResult != 0;
        }
    }

    @Nullable
    public static Class<?> findClass(String name, String... alternativeClasses) {
        try {
            // Class.forName also initialises the class it loads, and errors other than
            // ClassNotFoundException propagate.
            return Class.forName(name);
        } catch (ClassNotFoundException ignored) {}
        // If firstAlternativeIndex is at or past the array length, no alternatives are tried and
        // the result is null.
        for (int i = firstAlternativeIndex; i < alternativeClasses.length; i++) {
            try {
                return Class.forName(alternativeClasses[i]);
            } catch (ClassNotFoundException ignored) {}
        }
        return null;
    }

    private static void initConstants() {
        constants = new int[6];
        constants[0] = (115 + 133 - 149 + 37 ^ 16 + 54 - -11 + 82) & ((0xad ^ 0x91)
                & ~(0x65 ^ 0x59) ^ (0xa7 ^ 0x8c)
                ^ -StringUnscrambler.unscramble("\u054c", (byte) 112, 69).length());
        constants[1] = -(~0x1702 & 0x5f7e) & (~0x2304 & 0x10006b7f);
        constants[2] = 159 + 95 - 247 + 156 ^ 24 + 129 - 92 + 98;
        constants[3] = 0x29 ^ 0x22 ^ (0x14 ^ 0xc);
        constants[4] = 205 + 151 - 328 + 185;
        constants[5] = -StringCipher.decrypt("\u054c", (byte) 112, 70).length();
    }
}
