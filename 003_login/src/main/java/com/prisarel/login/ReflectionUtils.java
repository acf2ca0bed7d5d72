/*
 * Probes the classpath and class members without throwing. It tries class names in order and
 * checks methods and fields declared directly on a given class, turning each lookup failure into a
 * false or null result.
 */
package com.prisarel.login;

import javax.annotation.Nullable;

public class ReflectionUtils {

    /**
     * The "found" flags work out to 1 and the "missing" flags and `searchStart` to 0. For example,
     * 2^27 >>> 123 shifts by 27 to give 1, and << -123 shifts by 5 and overflows to 0.
     */
    private static int methodMissing = 0 >>> -151 | 0 << -151;
    private static int searchStart = 0 >>> 156 | 0 << -156;
    private static int classFound = 134217728 >>> 123 | 134217728 << -123;
    private static int fieldFound = 1 >>> 0 | 1 << 0;
    private static int fieldMissing = 0 >>> 45 | 0 << -45;
    private static int classMissing = 0 >>> -113 | 0 << -113;
    private static int methodFound = 1073741824 >>> 254 | 1073741824 << -254;

    public static boolean isClassPresent(String primaryName, String... alternativeNames) {
        Class<?> clazz = findClass(primaryName, alternativeNames);
        return clazz != null ? (classFound & 1) != 0 : (classMissing & 1) != 0;
    }

    public static boolean hasMethod(Class<?> holder, String methodName, Class<?>... parameterTypes) {
        try {
            // `getDeclaredMethod` sees only methods declared on `holder`, so inherited methods
            // report false.
            holder.getDeclaredMethod(methodName, parameterTypes);
            return 0 != methodFound;
        } catch (NoSuchMethodException e) {
            return 0 != methodMissing;
        }
    }

    @Nullable
    public static Class<?> findClass(String primaryName, String... alternativeNames) {
        try {
            // Alternatives are tried in order only if the primary name fails, and the first one
            // that loads is returned. Null means none loaded.
            return Class.forName(primaryName);
        } catch (ClassNotFoundException | NoClassDefFoundError notFound) {
            for (int i = searchStart; i < alternativeNames.length; i++) {
                try {
                    return Class.forName(alternativeNames[i]);
                } catch (ClassNotFoundException | NoClassDefFoundError notFound0) {
                    // continue search
                }
            }
        }
        return null;
    }

    public static boolean hasField(Class<?> holder, String fieldName) {
        try {
            // As with methods, fields inherited from superclasses are not found.
            holder.getDeclaredField(fieldName);
            return 0 != fieldFound;
        } catch (NoSuchFieldException e) {
            return 0 != fieldMissing;
        }
    }

}
