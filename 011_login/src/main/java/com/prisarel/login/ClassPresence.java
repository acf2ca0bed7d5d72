/*
 * Probes by reflection for classes, fields and methods, so callers can check whether an optional
 * dependency can be loaded. Each boolean result comes from static int flags that the static
 * initializer sets, not directly from the lookup outcome.
 */
package com.prisarel.login;

import javax.annotation.Nullable;

public class ClassPresence {

    public static boolean isClassPresent(String className, String... classNames) {
        Class<?> someClass = findClass(className, classNames);
        // With the initializer's values, foundFlag is Integer.reverse(MIN_VALUE) = 1 and
        // missingFlag is 0, so this returns true only when some name resolves.
        return someClass != null ? (foundFlag & 1) != 0 : (missingFlag & 1) != 0;
    }

    @Nullable
    public static Class<?> findClass(String className, String... classNames) {
        try {
            // The primary name is tried first, then each alternative in order, and the first class
            // that loads wins. NoClassDefFoundError is caught too, so a class whose own
            // dependencies fail counts as absent.
            return Class.forName(className);
        } catch (ClassNotFoundException | NoClassDefFoundError e) {
            for (String s : classNames) {
                try {
                    return Class.forName(s);
                } catch (ClassNotFoundException | NoClassDefFoundError ignored) {
                }
            }
            return null;
        }
    }

    public static boolean hasField(Class<?> clazz, String field) {
        try {
            // getDeclaredField sees only fields declared on clazz itself, never inherited ones.
            clazz.getDeclaredField(field);
            return fieldFoundFlag != 0;
        } catch (NoSuchFieldException e) {
            return fieldMissingFlag != 0;
        }
    }

    public static boolean hasMethod(Class<?> clazz, String method, Class<?>... params) {
        try {
            // Parameter types must match exactly, and inherited methods are not found.
            clazz.getDeclaredMethod(method, params);
            return methodFoundFlag != 0;
        } catch (NoSuchMethodException ignored) {
            return methodMissingFlag != 0;
        }
    }

    private static int methodFoundFlag;
    private static int missingFlag;
    private static int fieldFoundFlag;
    private static int fieldMissingFlag;
    private static int foundFlag = Integer.reverse(Integer.MIN_VALUE);
    private static int methodMissingFlag;

    static {
        missingFlag = 0 >>> 227 | 0 << ~227 + 1;
        // Shift distances are taken mod 32: 1024>>>10 is 1 and 1024<<22 overflows to 0, giving 1.
        // fieldFoundFlag works the same way with 16 and 16.
        methodFoundFlag = 1024 >>> 10 | 1024 << -10;
        methodMissingFlag = Integer.reverse(0);
        fieldFoundFlag = (65536 >>> 48 | 65536 << -48) & ~0;
        fieldMissingFlag = Integer.reverse(0);
    }
}
