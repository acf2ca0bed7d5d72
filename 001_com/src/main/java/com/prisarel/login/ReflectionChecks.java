/*
 * Answers whether classes, fields and methods exist by trying reflective lookups and turning a
 * thrown not-found exception into false. The true and false results come from int flags set in the
 * static block rather than from literals.
 */
package com.prisarel.login;

import javax.annotation.Nullable;

public class ReflectionChecks {

    private static int flagNoMethod;
    private static int flagClassFound;
    private static int flagFieldFound;
    private static int flagClassMissing;
    private static int searchStart;
    private static int flagMethodFound;
    private static int flagFieldMissing;

    static {
        // Computed values: 0 for flagNoMethod, flagClassMissing, flagFieldMissing and searchStart;
        // 1 for flagClassFound and flagMethodFound, and for flagFieldFound, whose shifts are both
        // by 16 mod 32, with 65536 << 16 overflowing to 0.
        flagNoMethod = Integer.reverse(0);
        flagClassFound = Integer.reverse(Integer.MIN_VALUE);
        flagFieldFound = 65536 >>> 144 | 65536 << -144;
        flagClassMissing = 0 >>> 169 | 0 << -169;
        flagMethodFound = Integer.reverse(Integer.MIN_VALUE);
        flagFieldMissing = 0 >>> 47 | 0 << -47;
        searchStart = 0 >>> 48 | 0 << -48;
    }

    @Nullable
    public static Class<?> findClass(String primary, String... alternatives) {
        try {
            // Class.forName also initializes the class it loads; the alternatives are tried in
            // order, and null means that none resolved.
            return Class.forName(primary);
        } catch (ClassNotFoundException | NoClassDefFoundError primaryError) {
            String[] lookup = alternatives;
            int candidateCount = lookup.length;
            int index = searchStart;
            while (index < candidateCount) {
                String name = lookup[index];
                try {
                    return Class.forName(name);
                } catch (ClassNotFoundException | NoClassDefFoundError ignored) {
                    // A missing candidate moves the search to the next one, and the first that
                    // loads is returned.
                    ++index;
                }
            }
            return null;
        }
    }

    public static boolean hasField(Class<?> clazz, String field) {
        try {
            // getDeclaredField sees only fields declared by this class, not inherited ones;
            // getDeclaredMethod below works the same way for methods.
            clazz.getDeclaredField(field);
            return flagFieldFound != 0;
        } catch (NoSuchFieldException e) {
            return flagFieldMissing != 0;
        }
    }

    public static boolean isClassPresent(String primary, String... alternatives) {
        return findClass(primary, alternatives) != null ? (flagClassFound & 0x1) != 0 : (flagClassMissing & 0x1) != 0;
    }

    public static boolean hasMethod(Class<?> clazz, String name, Class<?>... parameters) {
        try {
            clazz.getDeclaredMethod(name, parameters);
            return flagMethodFound != 0;
        } catch (NoSuchMethodException e) {
            return flagNoMethod != 0;
        }
    }
}
