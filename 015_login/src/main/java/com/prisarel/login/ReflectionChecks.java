/*
 * Answers whether a class, a field or a method can be found by reflection. The boolean checks do
 * not return the lookup outcome directly: on success and on failure each one tests a static int
 * fixed once in the static initializer. findClass tries the main name first, then the fallback
 * names in order starting at firstIndex, and hasClass builds on it.
 */
package com.prisarel.login;

import javax.annotation.Nullable;

public class ReflectionChecks {
    private static int fieldFoundFlag;
    private static int reversedSeed;
    private static int fieldMissingFlag;
    private static int rotatedSeed;
    private static int firstIndex;
    private static int[] seeds;
    private static int classFoundFlag;
    private static int classMissingFlag;

    /**
     * Picks classFoundFlag on a hit and classMissingFlag on a miss, then answers with the low bit
     * of the chosen value; classFoundFlag is 1, so a class that loads gives true.
     */
    public static boolean hasClass(String className, String... fallbackNames) {
        int flag;
        if (ReflectionChecks.findClass(className, fallbackNames) != null) {
            flag = ReflectionChecks.classFoundFlag;
            "".length();
            if ((0xc6 ^ 0xc2) <= 0) {
                return ((0xd9 ^ 0xc6) & ~(0x8f ^ 0x90) & 1) != 0;
            }
        } else {
            flag = ReflectionChecks.classMissingFlag;
        }
        return (flag & 1) != 0;
    }

    /**
     * Fills the six values that the static block derives its flags from, so it has to run before
     * any of them are read. Entries 0 and 5 also depend on the lengths of strings returned by
     * StringDecoder7.
     */
    private static void initSeeds() {
        ReflectionChecks.seeds = new int[6];
        ReflectionChecks.seeds[0] = (115 + 133 - 149 + 37 ^ 16 + 54 - -11 + 82) & ((0xad ^ 0x91)
                & ~(0x65 ^ 0x59) ^ (0xa7 ^ 0x8c)
                ^ -StringDecoder7.F("\u0520", (byte) 68, 70).length());
        ReflectionChecks.seeds[1] = -(~0x1702 & 0x5f7e) & (~0x2304 & 0x10006b7f);
        ReflectionChecks.seeds[2] = 159 + 95 - 247 + 156 ^ 24 + 129 - 92 + 98;
        ReflectionChecks.seeds[3] = 0x29 ^ 0x22 ^ (0x14 ^ 0xc);
        ReflectionChecks.seeds[4] = 205 + 151 - 328 + 185;
        ReflectionChecks.seeds[5] = -StringDecoder7.E("\u0520",
                (byte) 68, 69).length();
    }

    /**
     * getDeclaredField finds only fields declared by the type itself, not inherited ones. The
     * answer is whether fieldFoundFlag or fieldMissingFlag is nonzero.
     */
    public static boolean hasField(Class<?> type, String fieldName) {
        try {
            type.getDeclaredField(fieldName);
            "".length();
            return ReflectionChecks.fieldFoundFlag != 0;
        } catch (NoSuchFieldException e) {
            return ReflectionChecks.fieldMissingFlag != 0;
        }
    }

    static {
        // Integer.reverse(Integer.MIN_VALUE) moves the single top bit to bit 0, giving 1, so
        // classFoundFlag and fieldFoundFlag are both 1. The form a >>> n | a << -n rotates a right
        // by n bits, because Java keeps only the low five bits of an int shift count.
        ReflectionChecks.initSeeds();
        ReflectionChecks.classFoundFlag = Integer.reverse(Integer.MIN_VALUE);
        ReflectionChecks.classMissingFlag = Integer.reverse(ReflectionChecks.seeds[0]);
        ReflectionChecks.rotatedSeed = ReflectionChecks.seeds[1]
                >>> ReflectionChecks.seeds[2]
                | ReflectionChecks.seeds[1] << -ReflectionChecks.seeds[2];
        ReflectionChecks.reversedSeed = Integer.reverse(ReflectionChecks.seeds[0]);
        ReflectionChecks.fieldFoundFlag = Integer.reverse(Integer.MIN_VALUE);
        ReflectionChecks.fieldMissingFlag = ReflectionChecks.seeds[0]
                >>> ReflectionChecks.seeds[3]
                | ReflectionChecks.seeds[0] << -ReflectionChecks.seeds[3];
        ReflectionChecks.firstIndex = (ReflectionChecks.seeds[0]
                >>> ReflectionChecks.seeds[4]
                | ReflectionChecks.seeds[0] << -ReflectionChecks.seeds[4])
                & ReflectionChecks.seeds[5];
    }

    /**
     * getDeclaredMethod matches the name and the exact parameter types among methods declared on
     * clazz alone. A match answers rotatedSeed != 0, and a miss answers reversedSeed != 0.
     */
    public static boolean hasMethod(Class<?> clazz, String name, Class<?>... args) {
        try {
            clazz.getDeclaredMethod(name, args);
            return ReflectionChecks.rotatedSeed != 0;
        } catch (NoSuchMethodException e) {
            return ReflectionChecks.reversedSeed != 0;
        }
    }

    @Nullable
    public static Class<?> findClass(String className, String... fallbackNames) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            String[] candidates = fallbackNames;
            int length = candidates.length;
            int i = ReflectionChecks.firstIndex;
            while (i < length) {
                String candidate = candidates[i];
                try {
                    return Class.forName(candidate);
                } catch (ClassNotFoundException ignored) {
                    i++;
                    "".length();
                    if (null != null) {
                        return null;
                    }
                }
            }
            return null;
        }
    }
}
