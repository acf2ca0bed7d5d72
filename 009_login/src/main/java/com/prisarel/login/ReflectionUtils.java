/*
 * Looks up classes, methods and fields at run time through reflection and reports the results as
 * booleans or a nullable Class. classExists relies on findClass, which tries the main name and
 * then each fallback name in order, while hasMethod and hasField check one given class. The static
 * int flags turn a found or missing result into true or false.
 */
package com.prisarel.login;

import javax.annotation.Nullable;

public class ReflectionUtils {

    private static int classFoundFlag = 1;
    private static int classMissingFlag = 0;
    private static int methodFoundFlag = 1;
    private static int methodMissingFlag = 0;
    private static int fieldMissingFlag = 0;
    private static int fieldFoundFlag = 1;
    private static int fallbackStart = 0;

    /**
     * Returns true only when findClass resolves some name: classFoundFlag is 1, so (1 & 1) != 0
     * gives true, and classMissingFlag is 0, which gives false.
     */
    public static boolean classExists(String mainClass, String... fallbackClasses) {
        return findClass(mainClass, fallbackClasses) != null ? (classFoundFlag & 1) != 0 : (classMissingFlag & 1) != 0;
    }

    @Nullable
    public static Class<?> findClass(String main, String... fallbacks) {
        Class<?> clazz;
        try {
            clazz = Class.forName(main);
        } catch (ClassNotFoundException | NoClassDefFoundError e) {
            String[] candidates = fallbacks;
            int count = candidates.length;

            // Fallbacks are tried in the order given, and the first one that loads is returned; if
            // none loads, the method returns null.
            for(int i = fallbackStart; i < count; ++i) {
                String fallback = candidates[i];

                try {
                    clazz = Class.forName(fallback);
                    return clazz;
                } catch (ClassNotFoundException | NoClassDefFoundError ignored) {
                    // try the next fallback
                }
            }

            clazz = null;
        }

        return clazz;
    }

    public static boolean hasMethod(Class<?> clazz, String method, Class<?>... parameters) {
        try {
            clazz.getDeclaredMethod(method, parameters);
            return ReflectionUtils.methodFoundFlag != 0;
        } catch (NoSuchMethodException e) {
            return ReflectionUtils.methodMissingFlag != 0;
        }
    }

    public static boolean hasField(Class<?> clazz, String field) {
        try {
            clazz.getDeclaredField(field);
            return ReflectionUtils.fieldFoundFlag != 0;
        } catch (NoSuchFieldException e) {
            return ReflectionUtils.fieldMissingFlag != 0;
        }
    }
}
