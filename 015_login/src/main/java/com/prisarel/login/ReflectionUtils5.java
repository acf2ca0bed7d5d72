/*
 * Checks at runtime whether classes, fields and methods exist. findClass tries the main name, then
 * the alternatives in order, and returns the first class that loads, or null. isClassPresent,
 * hasField and hasMethod turn each outcome into a boolean through static int results. The static
 * block derives those results from a constants table, so initConstants has to run before any of
 * them are read.
 */
package com.prisarel.login;

import javax.annotation.Nullable;

public class ReflectionUtils5 {

    private static int methodFoundResult;
    private static int classFoundResult;
    private static int classMissingResult;
    private static int fieldFoundResult;
    private static int[] constants;
    private static int methodMissingResult;
    private static int startIndex;

    @Nullable
    public static Class<?> findClass(String clazz, String... alternativeClasses) {
        String[] stringArray;
        try {
            // Class.forName loads the named class and also initializes it.
            return Class.forName(clazz);
        }
        catch (ClassNotFoundException e) {
            stringArray = alternativeClasses;
            int length = stringArray.length;
            // The scan over the alternatives starts at startIndex, which the static block
            // computes.
            int index = ReflectionChecks.startIndex;
            // Names after the first one that loads are never tried.
            while (index < length) {
                String className = stringArray[index];
                try {
                    return Class.forName(className);
                }
                catch (ClassNotFoundException classNotFoundException) {
                    ++index;
                }
            }
            // Also reached at once when no alternatives are given.
            return null;
        }
    }

    public static boolean isClassPresent(String clazz, String ... klasses) {
        int n = ReflectionChecks.findClass(clazz, klasses) != null ? ReflectionChecks.classFoundResult : ReflectionChecks.classMissingResult;
        // Only the lowest bit of the chosen result decides the answer.
        return (n & 1) != 0;
    }

    public static boolean hasField(Class<?> clazz, String field) {
        try {
            // getDeclaredField finds fields of any access level declared directly on clazz, but
            // not inherited ones.
            clazz.getDeclaredField(field);
            "".length();
            return ReflectionChecks.fieldFoundResult != 0;
        }
        catch (NoSuchFieldException e) {
            return ReflectionChecks.fieldMissingResult != 0;
        }
    }

    public static boolean hasMethod(Class<?> clazz, String method, Class<?> ... args) {
        try {
            // Parameter types must match exactly, and inherited methods are not found.
            clazz.getDeclaredMethod(method, args);
            "".length();
            return ReflectionChecks.methodFoundResult != 0;
        }
        catch (NoSuchMethodException e) {
            return ReflectionChecks.methodMissingResult != 0;
        }
    }

    static {
        // Every assignment below reads the constants array, so it must be filled first.
        ReflectionChecks.initConstants();
        // Integer.reverse moves the single top bit of MIN_VALUE to bit 0, giving 1.
        ReflectionChecks.classFoundResult = Integer.reverse(Integer.MIN_VALUE);
        ReflectionChecks.classMissingResult = Integer.reverse(ReflectionChecks.constants[0]);
        // x >>> n | x << -n rotates x right by n bits, since Java uses only the low five bits of a
        // shift distance.
        ReflectionChecks.methodFoundResult = ReflectionChecks.constants[1] >>> ReflectionChecks.constants[2] | ReflectionChecks.constants[1] << - ReflectionChecks.constants[2];
        ReflectionChecks.methodMissingResult = Integer.reverse(ReflectionChecks.constants[0]);
        ReflectionChecks.fieldFoundResult = Integer.reverse(Integer.MIN_VALUE);
        ReflectionChecks.fieldMissingResult = ReflectionChecks.constants[0] >>> ReflectionChecks.constants[3] | ReflectionChecks.constants[0] << - ReflectionChecks.constants[3];
        // The rotated value is masked with constants[5] to give the starting index.
        ReflectionChecks.startIndex = (ReflectionChecks.constants[0] >>> ReflectionChecks.constants[4] | ReflectionChecks.constants[0] << - ReflectionChecks.constants[4]) & ReflectionChecks.constants[5];
    }

    private static void initConstants() {
        ReflectionChecks.constants = new int[6];
        ReflectionChecks.constants[0] = (115 + 133 - 149 + 37 ^ 16 + 54 - -11 + 82) & ((0xad ^ 0x91) & ~(0x65 ^ 0x59) ^ (0xa7 ^ 0x8c) ^ -LiteralDecoder.decode("\u010f", (byte)56, 66).length());
        ReflectionChecks.constants[1] = -(~0x1702 & 0x5f7e) & (~0x2304 & 0x10006b7f);
        ReflectionChecks.constants[2] = 159 + 95 - 247 + 156 ^ 24 + 129 - 92 + 98;
        ReflectionChecks.constants[3] = 0x29 ^ 0x22 ^ (0x14 ^ 0xc);
        ReflectionChecks.constants[4] = 205 + 151 - 328 + 185;
        // This entry depends on the length of the string that TextDecoder.decode returns.
        ReflectionChecks.constants[5] = -TextDecoder.decode("\u0514", (byte)56, 69).length();
    }

}
