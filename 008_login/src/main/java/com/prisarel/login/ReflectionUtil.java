/*
 * Answers whether a class, declared method or declared field exists by attempting the load or
 * lookup and mapping success or failure to a boolean through fixed flags. It also loads a class by
 * trying a primary name and then fallback names.
 */
package com.prisarel.login;

import javax.annotation.Nullable;

public class ReflectionUtil {

    /**
     * Integer.reverse(MIN_VALUE) is 1, while reverse(0) and the shifted zeros are 0. Each found
     * flag is therefore 1 and each missing flag 0, so the has methods return true exactly when the
     * lookup succeeds, and alias scanning starts at index 0.
     */
    private static int classFlag = Integer.reverse(Integer.MIN_VALUE);
    private static int classFallbackFlag = 0 >>> 57 | 0 << -57;
    private static int methodFoundFlag = Integer.reverse(Integer.MIN_VALUE);
    private static int methodMissingFlag = Integer.reverse(0);
    private static int fieldFoundFlag = Integer.reverse(Integer.MIN_VALUE);
    private static int fieldMissingFlag = Integer.reverse(0);
    private static int fallbackStart = Integer.reverse(0);

    /**
     * getDeclaredMethod sees only methods declared on clazz itself, so an inherited method counts
     * as missing; params must match the declared parameter types exactly.
     */
    public static boolean hasMethod(Class<?> clazz, String name, Class<?>... params) {
        try {
            clazz.getDeclaredMethod(name, params);
            return methodFoundFlag != 0;
        } catch (NoSuchMethodException e) {
            return methodMissingFlag != 0;
        }
    }

    public static boolean hasClass(String name, String... aliases) {
        return findClass(name, aliases) != null ? (classFlag & 1) != 0 : (classFallbackFlag & 1) != 0;
    }

    /**
     * As with hasMethod, only fields declared on clazz itself count.
     */
    public static boolean hasField(Class<?> clazz, String name) {
        try {
            clazz.getDeclaredField(name);
            return fieldFoundFlag != 0;
        } catch (NoSuchFieldException e) {
            return fieldMissingFlag != 0;
        }
    }

    /**
     * Tries name, then each alias in order, and returns the first class that loads, or null when
     * none do or aliases is empty. A NoClassDefFoundError is treated like an absent class, and
     * Class.forName initializes any class it loads.
     */
    @Nullable
    public static Class<?> findClass(String name, String... aliases) {
        try {
            return Class.forName(name);
        } catch (ClassNotFoundException | NoClassDefFoundError e) {
            String[] candidates = aliases;
            int length = candidates.length;
            for (int index = fallbackStart; index < length; index++) {
                String alias = candidates[index];
                try {
                    return Class.forName(alias);
                } catch (ClassNotFoundException | NoClassDefFoundError ignored) {
                    // proceed
                }
            }
            return null;
        }
    }
}
