/*
 * Looks up classes by a primary name with fallback names, and checks for declared methods, turning
 * each outcome into a boolean. containsClass hands the search to ClassSupport.findClass, while
 * findClass here runs its own Class.forName chain. Both boolean answers come from int values
 * stored in ClassSupport rather than literal true or false. initConstants fills
 * ClassSupport.constants with six computed ints.
 */
package com.prisarel.login;

import javax.annotation.Nullable;

public class ClassUtil {
    private static int flagA;
    private static int flagB;
    private static int flagC;
    private static int flagD;
    private static int startIndex;
    private static int flagE;

    public static boolean containsClass(String className, String ... fallbacks) {
        // The found and missing outcomes each pick a different ClassSupport int, and only the
        // lowest bit of that int becomes the result.
        int checkResult = ClassSupport.findClass(className, fallbacks) != null ? ClassSupport.classFoundResult : ClassSupport.classMissingResult;
        boolean masked = (checkResult & 0x1) != 0;
        return masked;
    }

    public static boolean hasMethod(Class<?> klass, String name, Class<?> ... params) {
        try {
            // getDeclaredMethod sees only methods declared on klass itself, so an inherited method
            // counts as missing.
            klass.getDeclaredMethod(name, params);
            return ClassSupport.methodFoundResult != 0;
        } catch (NoSuchMethodException ignored) {
            return ClassSupport.methodMissingResult != 0;
        }
    }

    @Nullable
    public static Class<?> findClass(String className, String ... fallbacks) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException ignored) {
            // The scan starts at ClassSupport.firstFallbackIndex rather than zero, and the first
            // fallback that loads is returned.
            for (int i = ClassSupport.firstFallbackIndex; i < fallbacks.length; i++) {
                String fallback = fallbacks[i];
                try {
                    return Class.forName(fallback);
                } catch (ClassNotFoundException classNotFoundException) {
                    continue;
                }
            }
            // Reached only when the primary name and every scanned fallback fail to load.
            return null;
        }
    }

    private static void initConstants() {
        ClassSupport.constants = new int[6];
        ClassSupport.constants[0] = (0x73 + 0x85 - 0x95 + 0x25 ^ 0x10 + 0x36 - -0xb + 0x52) & ((0xad ^ 0x91) & ~(0x65 ^ 0x59) ^ (0xa7 ^ 0x8c) ^ -StringDecoder7.B("\u00c9", (byte) 21, 66).length());
        ClassSupport.constants[1] = -(~0x1702 & 0x5f7e) & (~0x2304 & 0x10006b7f);
        ClassSupport.constants[2] = 0x9f + 0x5f - 0xf7 + 0x9c ^ 0x18 + 0x81 - 0x5c + 0x62;
        ClassSupport.constants[3] = 0x29 ^ 0x22 ^ 0x14 ^ 0xc;
        ClassSupport.constants[4] = 0xcd + 0x97 - 0x148 + 0xb9;
        ClassSupport.constants[5] = -StringDecoder7.E("\u04f1", (byte) 21, 69).length();
    }

}
