/*
 * Reflection helpers that probe for classes, declared methods and declared fields, turning lookup
 * exceptions into booleans. findClass tries the primary name, then each fallback name in order,
 * and returns the first class that loads or null. classExists only tests that result for null. The
 * static flags shared by all helpers decide which boolean each outcome returns.
 */
package com.prisarel.login;

import javax.annotation.Nullable;

public class ClassLoaderUtil {

    /**
     * Integer.reverse(MIN_VALUE) is 1, so a hit yields true; each missing flag evaluates to 0,
     * giving false.
     */
    private static int classFoundFlag = Integer.reverse(Integer.MIN_VALUE);
    private static int classMissingFlag = (0 >> 1 & 0) << (1 >>> 9);

    private static int methodFoundFlag = Integer.reverse(Integer.MIN_VALUE);
    private static int methodMissingFlag = (0 >> 1 & 0) << (1 >>> 9);

    private static int fieldFoundFlag = Integer.reverse(Integer.MIN_VALUE);
    private static int fieldMissingFlag = (0 >> 1 & 0) << (1 >>> 9);

    /**
     * Evaluates to 0, so the scan begins at the first fallback name.
     */
    private static int fallbackStartIndex = (0 >>> 21 | 0 << ~21 + 1) & ~0;

    public static boolean hasMethod(Class<?> clazz, String name, Class<?>... parameterTypes) {
        try {
            // Only methods declared on clazz itself are seen, so an inherited method reports
            // false.
            clazz.getDeclaredMethod(name, parameterTypes);
            return methodFoundFlag != 0;
        } catch (NoSuchMethodException e) {
            return methodMissingFlag != 0;
        }
    }

    public static boolean classExists(String name, String... fallback) {
        return findClass(name, fallback) != null ? (classFoundFlag & 1) != 0 : (classMissingFlag & 1) != 0;
    }

    public static boolean hasField(Class<?> clazz, String name) {
        try {
            clazz.getDeclaredField(name);
            return fieldFoundFlag != 0;
        } catch (NoSuchFieldException e) {
            return fieldMissingFlag != 0;
        }
    }

    @Nullable
    public static Class<?> findClass(String name, String... fallback) {
        try {
            // Class.forName also initializes the class it finds, so static initializers run here.
            return Class.forName(name);
        } catch (ClassNotFoundException | NoClassDefFoundError e) {
            for (int i = fallbackStartIndex; i < fallback.length; i++) {
                try {
                    return Class.forName(fallback[i]);
                } catch (ClassNotFoundException | NoClassDefFoundError ignored) {
                }
            }
            // Reached when the primary and every fallback fail, or when no fallback was given.
            return null;
        }
    }
}
