/*
 * Reports whether a class, declared field or declared method exists by trying the reflective
 * lookup and turning success or the lookup exception into a boolean read from a static flag's low
 * bit; findClass tries fallback names in order.
 */
package com.prisarel.login;

import javax.annotation.Nullable;

public class ClassProbe {

    public static boolean hasField(Class<?> clazz, String name) {
        try {
            clazz.getDeclaredField(name);
            // The found flag is 1 and the missing flag is 0, so this yields true or false;
            // getDeclaredField only finds fields declared on this class, not inherited ones.
            return (fieldFoundFlag & 1) != 0;
        } catch (NoSuchFieldException e) {
            return (fieldMissingFlag & 1) != 0;
        }
    }

    public static boolean hasMethod(Class<?> clazz, String name, Class<?>... params) {
        try {
            clazz.getDeclaredMethod(name, params);
            return (methodFoundFlag & 1) != 0;
        } catch (NoSuchMethodException e) {
            return (methodMissingFlag & 1) != 0;
        }
    }

    public static boolean hasClass(String name, String... otherNames) {
        // With the flags shown, a resolved class gives true and null gives false.
        return findClass(name, otherNames) != null ? (classFoundFlag & 1) != 0 : (classMissingFlag & 1) != 0;
    }

    @Nullable
    public static Class<?> findClass(String name, String... otherNames) {
        try {
            return Class.forName(name);
        } catch (ClassNotFoundException | NoClassDefFoundError e) {
            // fallbackStartIndex is 0, so every fallback name is tried and the first that loads
            // wins.
            for (int i = fallbackStartIndex, length = otherNames.length; i < length; i++) {
                String otherName = otherNames[i];
                try {
                    return Class.forName(otherName);
                } catch (ClassNotFoundException | NoClassDefFoundError ignored) {
                    // try the next candidate
                }
            }
            // Reached when the primary name and every fallback fail, or no fallbacks were given.
            return null;
        }
    }

    private static int classFoundFlag = 1;
    private static int classMissingFlag = 0;
    private static int methodFoundFlag = 1;
    private static int methodMissingFlag = 0;
    private static int fieldFoundFlag = 1;
    private static int fieldMissingFlag = 0;
    private static int fallbackStartIndex = 0;

}
