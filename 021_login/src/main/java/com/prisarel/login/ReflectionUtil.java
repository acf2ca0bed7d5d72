/*
 * Static helpers that probe for classes, fields and methods by reflection, answering with null or
 * false instead of throwing when something is absent.
 */
package com.prisarel.login;

import javax.annotation.Nullable;

public class ReflectionUtil {

    @Nullable
    public static Class<?> findClass(String preferredName, String ... alternateNames) {
        try {
            return Class.forName(preferredName);
        } catch (ClassNotFoundException | NoClassDefFoundError ignored) {
            for (String alternateName : alternateNames) {
                try {
                    return Class.forName(alternateName);
                } catch (ClassNotFoundException | NoClassDefFoundError e) {
                    // try next option
                }
            }
            return null;
        }
    }

    public static boolean isClassAvailable(String className, String... alternatives) {
        return findClass(className, alternatives) != null;
    }

    public static boolean hasField(Class<?> clazz, String fieldName) {
        try {
            // getDeclaredField sees only fields declared on this class itself, of any visibility,
            // and not inherited ones; hasMethod below works the same way and needs exact parameter
            // types.
            clazz.getDeclaredField(fieldName);
            return true;
        } catch (NoSuchFieldException e) {
            return false;
        }
    }

    public static boolean hasMethod(Class<?> clazz, String methodName, Class<?>... parameterTypes) {
        try {
            clazz.getDeclaredMethod(methodName, parameterTypes);
            return true;
        } catch (NoSuchMethodException e) {
            return false;
        }
    }

}
