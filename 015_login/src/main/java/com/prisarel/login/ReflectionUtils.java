/*
 * Reports whether a class or a declared method can be found through reflection, and looks up a
 * class by a primary name with fallback names. Each boolean answer comes from one of several int
 * flags that the static initializer sets once from a six-entry constant table. The outcome of a
 * lookup therefore selects a flag rather than being returned directly.
 */
package com.prisarel.login;

import javax.annotation.Nullable;

public class ReflectionUtils {

    /**
     * getDeclaredMethod sees only methods declared on clazz itself, not inherited ones. The
     * boolean returned is whichever of the two method flags matches the outcome, compared against
     * zero.
     */
    public static boolean hasDeclaredMethod(Class<?> clazz, String methodName, Class<?>... parameterTypes) {
        try {
            clazz.getDeclaredMethod(methodName, parameterTypes);
            return ReflectionUtils.methodFoundResult != 0;
        } catch (NoSuchMethodException e) {
            return ReflectionUtils.methodMissingResult != 0;
        }
    }

    private static int[] constants;
    private static int classFoundResult, classMissingResult, methodFoundResult, methodMissingResult, fieldFoundResult, fieldMissingResult, startIndex;

    private static void initConstants() {
        ReflectionUtils.constants = new int[6];
        ReflectionUtils.constants[0] = (115 + 133 - 149 + 37 ^ 16 + 54 - -11 + 82) & ((0x91 ^ 0xad) & ~(0x59 ^ 0x65) ^ (0x8c ^ 0xa7) ^ -StringDecoder7.B("\u016f", (byte) 104, 66).length());
        ReflectionUtils.constants[1] = -(~0x1702 & 0x5f7e) & (~0x2304 & 0x10006b7f);
        ReflectionUtils.constants[2] = 159 + 95 - 247 + 156 ^ 24 + 129 - 92 + 98;
        ReflectionUtils.constants[3] = (0x29 ^ 0x22) ^ 0x14 ^ 0xc;
        ReflectionUtils.constants[4] = 205 + 151 - 328 + 185;
        ReflectionUtils.constants[5] = -StringDecoder7.D("\u050d", (byte) 104, 68).length();
    }

    static {
        // The constant table must be filled before the flag assignments below read from it.
        ReflectionUtils.initConstants();
        // Integer.reverse moves the sign bit of MIN_VALUE to bit 0, which gives 1.
        ReflectionUtils.classFoundResult = Integer.reverse(Integer.MIN_VALUE);
        ReflectionUtils.classMissingResult = Integer.reverse(ReflectionUtils.constants[0]);
        ReflectionUtils.methodFoundResult = ReflectionUtils.constants[1] >>> ReflectionUtils.constants[2] | ReflectionUtils.constants[1] << -ReflectionUtils.constants[2];
        ReflectionUtils.methodMissingResult = Integer.reverse(ReflectionUtils.constants[0]);
        ReflectionUtils.fieldFoundResult = Integer.reverse(Integer.MIN_VALUE);
        ReflectionUtils.fieldMissingResult = ReflectionUtils.constants[0] >>> ReflectionUtils.constants[3] | ReflectionUtils.constants[0] << -ReflectionUtils.constants[3];
        ReflectionUtils.startIndex = (ReflectionUtils.constants[0] >>> ReflectionUtils.constants[4] | ReflectionUtils.constants[0] << -ReflectionUtils.constants[4]) & ReflectionUtils.constants[5];
    }

    public static boolean isClassPresent(String className, String... alternatives) {
        // Only bit 0 of the chosen flag decides the result, so a found class gives
        // classFoundResult & 1, which is 1, and therefore true.
        return ((findClass(className, alternatives) != null ? ReflectionUtils.classFoundResult : ReflectionUtils.classMissingResult) & 1) != 0;
    }

    @Nullable
    public static Class<?> findClass(String className, String... alternatives) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException ex) {
            // Scanning begins at startIndex rather than always at 0, and the first alternative
            // that loads is returned. An empty alternatives array skips the loop entirely.
            for (int i = ReflectionUtils.startIndex; i < alternatives.length; i++) {
                try {
                    return Class.forName(alternatives[i]);
                } catch (ClassNotFoundException ignored) {
                }
            }
            // Null when neither the primary name nor any scanned alternative could be loaded.
            return null;
        }
    }

}
