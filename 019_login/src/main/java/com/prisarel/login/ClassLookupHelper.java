/*
 * Checks by reflection whether a class, a declared method or a declared field exists, and answers
 * with booleans instead of exceptions. isClassPresent builds on findClass, which tries the given
 * name and then each alternate in turn. Static flags set once in the initializer supply the true
 * and false answers.
 */
package com.prisarel.login;

import javax.annotation.Nullable;

public class ClassLookupHelper {
    private static int fieldMissingFlag;
    private static int classMissingFlag;
    private static int classFoundFlag;
    private static int methodMissingFlag;
    private static int methodFoundFlag;
    private static int searchStartIndex;
    private static int fieldFoundFlag;

    /**
     * Only methods declared on type itself count, not inherited ones, and the parameter types must
     * match exactly.
     */
    public static boolean hasMethod(Class<?> type, String name, Class<?>... parameters) {
        try {
            type.getDeclaredMethod(name, parameters);
            return methodFoundFlag != 0;
        } catch (NoSuchMethodException exception) {
            return methodMissingFlag != 0;
        }
    }

    public static boolean isClassPresent(String className, String... alternateNames) {
        // True when findClass loads either the primary name or any alternate.
        return findClass(className, alternateNames) != null
                ? (classFoundFlag & 1) != 0
                : (classMissingFlag & 1) != 0;
    }

    @Nullable
    public static Class<?> findClass(String className, String... alternateNames) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException | NoClassDefFoundError e) {
            String[] candidates = alternateNames;
            int count = candidates.length;
            // The index starts at 0, so alternates are tried in the given order and the first one
            // that loads is returned.
            int index = searchStartIndex;
            while (index < count) {
                String name = candidates[index];
                try {
                    return Class.forName(name);
                } catch (ClassNotFoundException | NoClassDefFoundError ignored) {
                    ++index;
                }
            }
            return null;
        }
    }

    /**
     * As in hasMethod, only fields declared directly on type count.
     */
    public static boolean hasField(Class<?> type, String name) {
        try {
            type.getDeclaredField(name);
            return fieldFoundFlag != 0;
        } catch (NoSuchFieldException exception) {
            return fieldMissingFlag != 0;
        }
    }

    static {
        // Integer.reverse(0) is 0 and Integer.reverse(Integer.MIN_VALUE) is 1, so found flags read
        // as true, missing flags read as false, and the search starts at 0.
        classMissingFlag = Integer.reverse(0);
        classFoundFlag = Integer.reverse(Integer.MIN_VALUE);
        methodFoundFlag = Integer.reverse(Integer.MIN_VALUE);
        methodMissingFlag = Integer.reverse(0);
        fieldFoundFlag = Integer.reverse(Integer.MIN_VALUE);
        fieldMissingFlag = Integer.reverse(0);
        searchStartIndex = Integer.reverse(0);
    }
}
