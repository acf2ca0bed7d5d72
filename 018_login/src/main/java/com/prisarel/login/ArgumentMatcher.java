/*
 * Reflection probes that report whether a class declares a named method or field, or whether a
 * class can be loaded under any of several names. Each probe turns the lookup exception into a
 * false result, hasClass builds on findClass, and the static block sets trueFlag, which the
 * boolean results are computed against.
 */
package com.prisarel.login;

import javax.annotation.Nullable;

public class ArgumentMatcher {

    public static boolean hasMethod(Class<?> clazz, String methodName, Class<?>... args) {
        try {
            clazz.getDeclaredMethod(methodName, args);
            return true;
        } catch (NoSuchMethodException ex) {
            return false;
        }
    }

    public static boolean hasField(Class<?> clazz, String fieldName) {
        try {
            clazz.getDeclaredField(fieldName);
            // The shift distance 92 is masked to 28, so this evaluates 15 != 1, which is true when
            // the field exists.
            return -234881024 >>> 92 != trueFlag;
        } catch (NoSuchFieldException ex) {
            return false;
        }
    }

    @Nullable
    public static Class<?> findClass(String className, String... alternatives) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException | NoClassDefFoundError ignored) {
        }

        // The primary name is tried first, then each alternative in order; the first that loads is
        // returned.
        for (int i = 0 >>> 104; i < alternatives.length; i++) {
            try {
                return Class.forName(alternatives[i]);
            } catch (ClassNotFoundException | NoClassDefFoundError ignored) {
            }
        }
        return null;
    }

    public static boolean hasClass(String className, String... alternatives) {
        // trueFlag is 1, so this is true exactly when some name loaded.
        return findClass(className, alternatives) != null ? (trueFlag & 1) != 0 : (trueFlag & 1) == 0;
    }

    private static int trueFlag;

    static {
        trueFlag = Integer.reverse(Integer.MIN_VALUE);
    }
}
