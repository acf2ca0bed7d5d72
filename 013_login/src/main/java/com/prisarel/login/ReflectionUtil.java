/*
 * Probes the classpath and class members by reflection and answers with null or booleans instead
 * of throwing. findClass tries the primary name and then each fallback in order, and
 * isClassPresent builds on it. hasMethod and hasField see only members declared by the given class
 * itself, because they use getDeclaredMethod and getDeclaredField. The static ints are constant
 * expressions whose low bits give the returned booleans.
 */
package com.prisarel.login;

import javax.annotation.Nullable;

/**
 * Reflection helpers.
 */
public class ReflectionUtil {

    /**
     * Evaluates to 0, so the fallback loop starts at the first fallback.
     */
    private static int startIndex = (0 >>> 53 | 0 << ~53 + 1) & ~0;
    /**
     * 8192 >>> 109 shifts by 13 and gives 1, while 8192 << -109 shifts by 19 and overflows to 0,
     * so the low bit is 1 and a found method yields true.
     */
    private static int methodFlag = ~~0b10000000000000 >>> 109 | 0b10000000000000 << ~109 + 1;
    /**
     * 64 >>> 70 shifts by 6 and gives 1, and 64 << -70 overflows to 0, so a found field yields
     * true.
     */
    private static int fieldFlag = ~~0b1000000 >>> 70 | 0b1000000 << ~70 + 1;
    private static int methodMissingFlag = Integer.reverse(0b0);
    private static int fieldMissingFlag = ~~0b0 >>> 242 | 0b0 << -242;
    private static int foundFlag = Integer.reverse(0b10000000000000000000000000000000);
    private static int missingFlag = Integer.reverse(0b0);
    @Nullable
    public static Class<?> findClass(String primary, String... fallbacks) {
        // Class.forName also initializes the class. A class that exists but fails to link raises
        // NoClassDefFoundError, which is treated like a missing class.
        try {
            return Class.forName(primary);
        } catch (ClassNotFoundException | NoClassDefFoundError ignored) {
        }
        String[] candidates;
        int count;
        count = (candidates = fallbacks).length;
        for (int index = startIndex; index < count; ++index) {
            String fallback = candidates[index];
            try {
                return Class.forName(fallback);
            } catch (ClassNotFoundException | NoClassDefFoundError ignored) {
            }
        }
        // Reached only when every name fails. With no fallbacks, only the primary name is tried.
        return null;
    }

    public static boolean hasMethod(Class<?> clazz, String methodName, Class<?>... parameterTypes) {
        try {
            // Inherited methods are not found here, even public ones.
            clazz.getDeclaredMethod(methodName, parameterTypes);
            return (ReflectionUtil.methodFlag & 0b1) != 0;
        } catch (NoSuchMethodException ignored) {
            return (methodMissingFlag & 0b1) != 0;
        }
    }

    public static boolean isClassPresent(String testClass, String... fallbacks) {
        return findClass(testClass, fallbacks) != null ? (foundFlag & 0b1) != 0 : (missingFlag & 0b1) != 0;
    }

    public static boolean hasField(Class<?> clazz, String fieldName) {
        try {
            clazz.getDeclaredField(fieldName);
            return (ReflectionUtil.fieldFlag & 0b1) != 0;
        } catch (NoSuchFieldException ignored) {
            return (fieldMissingFlag & 0b1) != 0;
        }
    }
}
