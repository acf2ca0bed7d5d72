package com.prisarel.login;

import javax.annotation.Nullable;

public class ReflectionUtil {

    @Nullable
    public static Class<?> classForName(String className, String... alternatives) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException | NoClassDefFoundError ignored) {
            for (String alternative : alternatives) {
                try {
                    return Class.forName(alternative);
                } catch (ClassNotFoundException | NoClassDefFoundError ignored1) {
                }
            }
            return null;
        }
    }

    public static boolean hasField(Class<?> clazz, String fieldName) {
        try {
            clazz.getDeclaredField(fieldName);
            return true;
        } catch (NoSuchFieldException ignored) {
            return false;
        }
    }

    public static boolean hasMethod(Class<?> clazz, String methodName, Class<?>... parameters) {
        try {
            clazz.getDeclaredMethod(methodName, parameters);
            return true;
        } catch (NoSuchMethodException ignored) {
            return false;
        }
    }

    public static boolean hasClass(String className, String... alternatives) {
        return classForName(className, alternatives) != null;
    }
}
