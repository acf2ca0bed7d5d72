/*
 * Checks a class for declared fields or methods, and resolves a class from a primary name plus
 * fallbacks.
 */
package com.prisarel.login;

import javax.annotation.Nullable;

/**
 * Reflection lookups that return false or null instead of throwing.
 */
public class ReflectionUtils4 {

    public static boolean hasField(Class<?> target, String name) {
        // getDeclaredField sees only fields that target itself declares, so inherited fields
        // report false.
        try {
            //noinspection JavaReflectionMemberAccess
            target.getDeclaredField(name);
            return true;
        } catch (NoSuchFieldException ign) {
        }
        return false;
    }

    public static boolean hasMethod(Class<?> target, String name, Class<?>... params) {
        try {
            // params must match the declared parameter types exactly, and inherited methods report
            // false.
            target.getDeclaredMethod(name, params);
            return true;
        } catch (NoSuchMethodException ign) {
        }
        return false;
    }

    @Nullable
    public static Class<?> findClass(String name, String... elseClasses) {
        try {
            return Class.forName(name);
        } catch (ClassNotFoundException ign) {
        }

        // Fallbacks are tried in order and the first loadable one wins; if none load, null is
        // returned.
        for (String elseClass : elseClasses) {
            try {
                return Class.forName(elseClass);
            } catch (ClassNotFoundException ign) {
            }
        }

        return null;
    }

}
