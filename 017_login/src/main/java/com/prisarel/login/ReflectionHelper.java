/*
 * Probes the runtime by reflection for loadable classes and declared methods, turning lookup
 * exceptions into false or null.
 */
package com.prisarel.login;

import javax.annotation.Nullable;

import lombok.NonNull;

public class ReflectionHelper {

    public static boolean anyClassExists(String className, String... alternateClassNames) {
        // True when the primary name or any alternate name loads.
        return findClass(className, alternateClassNames) != null;
    }

    public static boolean hasMethod(Class<?> clazz, String methodName, Class<?>... parameters) {
        try {
            // Only methods declared on this exact class count, not inherited ones, and parameter
            // types must match exactly.
            clazz.getDeclaredMethod(methodName, parameters);
            return true;
        } catch (NoSuchMethodException ignored) {
            return false;
        }
    }

    public static boolean hasMethod(Class<?> clazz, String methodName) {
        try {
            clazz.getDeclaredMethod(methodName, new Class[0]);
            return true;
        } catch (NoSuchMethodException ignored) {
            return false;
        }
    }

    @Nullable
    public static Class<?> findClass(@NonNull String className, @NonNull String... alternateClassNames) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException ignored) {
            // fall back to the alternate names, in order
            String[] array = alternateClassNames;
            int length = array.length;
            int i = 0;
            // Alternates are tried in array order and the first that loads wins; with alternates A
            // and B both loadable, A is returned.
            while (i < length) {
                final String className2 = array[i];
                try {
                    return Class.forName(className2);
                } catch (ClassNotFoundException ignored2) {
                    ++i;
                }
            }
            // Reached when every name fails, including when no alternates were given.
            return null;
        }
    }

}
