package com.prisarel.login;

public class ClassLookup {

    private static int[] intConstants;

    static {
        initIntConstants();
    }

    private static void initIntConstants() {
        intConstants = new int[2];
        intConstants[0] = " ".length();
        intConstants[1] = (0x3C ^ 0x3E) & ("  ".length() ^ -" ".length());
    }

    private static boolean isNotNull(Object o) {
        return o != null;
    }

    /**
     * Tries className first, then each alternative in order, and returns the first that loads.
     * Returns null if none loads. Only ClassNotFoundException is caught, so other loading errors
     * propagate.
     */
    public static Class<?> loadClass(String className, String... alternativeClassNames) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e1) {
            for (String alt : alternativeClassNames) {
                try {
                    return Class.forName(alt);
                } catch (ClassNotFoundException ignore) {
                }
            }
        }
        return null;
    }

    public static boolean classExists(String className, String... alternativeClassNames) {
        // intConstants[1] is 2 & ~2 = 0, so this returns true exactly when a class loads.
        return isNotNull(loadClass(className, alternativeClassNames)) ? (intConstants[0] != 0) : (intConstants[1] != 0);
    }
}
