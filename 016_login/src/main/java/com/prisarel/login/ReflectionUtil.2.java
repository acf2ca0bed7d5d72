package com.prisarel.login;

import javax.annotation.Nullable;

public class ReflectionUtil {

    /**
     * Checks if a class is available for use.
     *
     * @param className
     *         the name of the class to check
     * @param alternativeNames
     *         alternative names to check for the class
     *
     * @return {@code true} if the class is available, {@code false} otherwise
     */
    public static boolean isClassAvailable(String className, String... alternativeNames) {
        // Also true when only an alternative name resolves.
        return findClass(className, alternativeNames) != null ? (1 != 0) : (0 != 0);
    }

    /**
     * Checks if a method exists in the given class.
     *
     * @param clazz
     *         the class to check for the method
     * @param methodName
     *         the name of the method to search for
     * @param parameterTypes
     *         the parameter types of the method
     *
     * @return {@code true} if the method is present in the class, {@code false} otherwise
     */
    public static boolean hasMethod(Class<?> clazz, String methodName, Class<?>... parameterTypes) {
        try {
            // Finds only methods declared by this class itself, not inherited ones, and needs an
            // exact parameter type match.
            clazz.getDeclaredMethod(methodName, parameterTypes);
            return 1 != 0;
        } catch (NoSuchMethodException e) {
            return 0 != 0;
        }
    }

    /**
     * Attempts to find a class.
     *
     * @param className
     *         the name of the class to check
     * @param alternativeNames
     *         alternative names to check for the class
     *
     * @return the class (if present)
     */
    @Nullable
    public static Class<?> findClass(String className, String... alternativeNames) {
        try {
            // Class.forName also initializes the class, running its static initializers.
            return Class.forName(className);
        } catch (ClassNotFoundException | NoClassDefFoundError e) {
            // Alternatives are tried in order and the first that loads wins. NoClassDefFoundError
            // is caught as well as a missing class.
            for (String alternativeName : alternativeNames) {
                try {
                    return Class.forName(alternativeName);
                } catch (ClassNotFoundException | NoClassDefFoundError e2) {
                    // ignored
                }
            }
            return null;
        }
    }

    public static boolean hasField(Class<?> clazz, String fieldName) {
        try {
            // Like hasMethod, inherited fields are not found.
            clazz.getDeclaredField(fieldName);
            return 1 != 0;
        } catch (NoSuchFieldException e) {
            return 0 != 0;
        }
    }

}
