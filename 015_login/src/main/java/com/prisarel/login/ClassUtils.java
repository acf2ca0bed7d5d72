/*
 * Reflection helpers that look up classes by name with ordered fallbacks, and test whether a class
 * itself declares a given method.
 */
package com.prisarel.login;

import javax.annotation.Nullable;

public class ClassUtils {

    @Nullable
    public static Class<?> findClass(String name, String... alternatives) {
        // Tries the primary name first, then each alternative in array order, and returns the
        // first class that loads, or null if none load; for example, findClass("a", "b", "c") with
        // only b and c present returns b.
        try {
            return Class.forName(name);
        } catch (ClassNotFoundException e) {
            int fallbackIndex = 0;
            int fallbackCount = alternatives.length;
            while (fallbackIndex < fallbackCount) {
                String fallback = alternatives[fallbackIndex];
                try {
                    return Class.forName(fallback);
                } catch (ClassNotFoundException ignored) {
                    fallbackIndex = fallbackIndex + 1;
                    "".length();
                    if (null != null) {
                        return null;
                    }
                }
            }
            return null;
        }
    }

    public static boolean hasMethod(Class<?> clazz, String name, Class<?>... params) {
        try {
            // getDeclaredMethod only sees methods declared on clazz itself, so inherited methods
            // report false, and params must match the declared parameter types exactly.
            clazz.getDeclaredMethod(name, params);
            "".length();
            return true;
        } catch (NoSuchMethodException ignored) {
            return false;
        }
    }

    public static boolean isClassPresent(String name, String... fallbacks) {
        return findClass(name, fallbacks) != null;
    }
}
