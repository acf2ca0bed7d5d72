/*
 * Probes for classes, methods and fields by name and reports absence as null or false instead of
 * throwing. findClass tries the primary name and then each alternative in order, and hasClass
 * builds on it.
 */
package com.prisarel.login;

import javax.annotation.Nullable;

public class ReflectionHelper2 {

    @Nullable
    public static Class<?> findClass(String primaryName, String... alternativeNames) {
        try {
            // Also catches NoClassDefFoundError, so a class that is present but fails to load
            // counts as missing and the next name is tried.
            return Class.forName(primaryName);
        } catch (ClassNotFoundException | NoClassDefFoundError ignored) {
        }
        for (String name : alternativeNames) {
            try {
                return Class.forName(name);
            } catch (ClassNotFoundException | NoClassDefFoundError ignored) {
            }
        }
        // Reached only when every name failed; with no alternatives, that means the primary name
        // alone.
        return null;
    }

    public static boolean hasMethod(Class<?> clazz, String name, Class<?>... parameterTypes) {
        try {
            // getDeclaredMethod sees only methods declared on clazz itself, not inherited ones,
            // and the parameter types must match exactly.
            clazz.getDeclaredMethod(name, parameterTypes);
            // METHOD_FOUND evaluates to 1 and METHOD_MISSING to 0, so this returns true when the
            // method is found and false otherwise.
            return (METHOD_FOUND & 1) != 0;
        } catch (NoSuchMethodException ignored) {
        }
        return (METHOD_MISSING & 1) != 0;
    }

    public static boolean hasClass(String primaryName, String... alternativeNames) {
        // With CLASS_FOUND equal to 1 and CLASS_MISSING equal to 0, this reduces to findClass(...)
        // != null.
        return findClass(primaryName, alternativeNames) != null && (CLASS_FOUND & 1) != 0 || (CLASS_MISSING & 1) != 0;
    }

    public static boolean hasField(Class<?> clazz, String name) {
        try {
            // As in hasMethod, only fields declared on clazz count; FIELD_FOUND is 1 and
            // FIELD_MISSING is 0.
            clazz.getDeclaredField(name);
            return (FIELD_FOUND & 1) != 0;
        } catch (NoSuchFieldException ignored) {
        }
        return (FIELD_MISSING & 1) != 0;
    }

    private static final int CLASS_MISSING = Integer.reverse(0);
    private static final int FIELD_FOUND = Integer.reverse(Integer.MIN_VALUE);
    private static final int METHOD_FOUND = 2097152 >>> 181 | 2097152 << -181;
    private static final int METHOD_MISSING = 0 >>> 136 | 0 << -136;
    private static final int CLASS_FOUND = Integer.reverse(Integer.MIN_VALUE);
    private static final int FIELD_MISSING = (0 >>> 128 | 0 << 128) & ~0;
}
