package com.prisarel.login;

import javax.annotation.Nullable;

public class ReflectionUtils {

    public static @Nullable Class<?> findClass(String className, String... altClassNames) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException | NoClassDefFoundError ignored) {
            for (String altClassName : altClassNames) {
                try {
                    return Class.forName(altClassName);
                } catch (ClassNotFoundException | NoClassDefFoundError ignored2) {}
            }
            return null;
        }
    }

    public static boolean isClassAvailable(String className, String... altClassNames) {
        return findClass(className, altClassNames) != null;
    }

    public static boolean hasField(Class<?> clazz, String fieldName) {
        try {
            clazz.getDeclaredField(fieldName);
            return true;
        } catch (NoSuchFieldException ignored) {
            return false;
        }
    }

    public static boolean hasMethod(Class<?> clazz, String methodName, Class<?>... parameterTypes) {
        try {
            clazz.getDeclaredMethod(methodName, parameterTypes);
            return true;
        } catch (NoSuchMethodException ignored) {
            return false;
        }
    }
}
