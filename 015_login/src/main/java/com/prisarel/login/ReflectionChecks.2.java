package com.prisarel.login;

import javax.annotation.Nullable;

public class ReflectionChecks {

    static int[] constants;

    static {
        initConstants();
        // Integer.reverse(Integer.MIN_VALUE) is 1, so a found class gives a set low bit.
        classFoundResult = Integer.reverse(Integer.MIN_VALUE);
        classMissingResult = Integer.reverse(constants[0]);
        methodFoundResult = constants[1] >>> constants[2] | constants[1] << -constants[2];
        methodMissingResult = Integer.reverse(constants[0]);
        fieldFoundResult = Integer.reverse(Integer.MIN_VALUE);
        fieldMissingResult = constants[0] >>> constants[3] | constants[0] << -constants[3];
        startIndex = (constants[0] >>> constants[4] | constants[0] << -constants[4]) & constants[5];
    }

    // Builds the values from which the lookup results above are derived.
    static void initConstants() {
        constants = new int[6];
        constants[0] = (115 + 133 - 149 + 37 ^ 16 + 54 - -11 + 82) & ((0xad ^ 0x91) & ~(0x65 ^ 0x59) ^ (0xa7 ^ 0x8c)
            ^ -StringCipher.decode("\u00fd", (byte) 47, 65).length());
        constants[1] = -(~0x1702 & 0x5f7e) & (~0x2304 & 0x10006b7f);
        constants[2] = 159 + 95 - 247 + 156 ^ 24 + 129 - 92 + 98;
        constants[3] = 0x29 ^ 0x22 ^ (0x14 ^ 0xc);
        constants[4] = 205 + 151 - 328 + 185;
        constants[5] = -TextCipher.reveal("\u050b", (byte) 47, 70).length();
    }

    /**
     * True only when the lookup result picked for this outcome has its low bit set.
     */
    public static boolean isClassPresent(String name, String... others) {
        return ((findClass(name, others) != null ? classFoundResult : classMissingResult) & 1) != 0;
    }

    /**
     * Tries the primary name, then the alternatives; returns null if none can be loaded.
     */
    @Nullable
    public static Class<?> findClass(String name, String... others) {
        try {
            return Class.forName(name);
        } catch (ClassNotFoundException e) {
            // Alternatives are tried in order from startIndex and the first loadable one wins; an
            // empty array goes straight to null.
            for (int i = startIndex; i < others.length; i++) {
                try {
                    return Class.forName(others[i]);
                } catch (ClassNotFoundException ignored) {
                }
            }
        }
        return null;
    }

    static int classFoundResult;
    static int classMissingResult;

    /**
     * Only methods declared directly on clazz count; inherited ones are not found.
     */
    public static boolean hasMethod(Class<?> clazz, String name, Class<?>... args) {
        try {
            clazz.getDeclaredMethod(name, args);
            return methodFoundResult != 0;
        } catch (NoSuchMethodException e) {
            return methodMissingResult != 0;
        }
    }

    static int startIndex;

    static int methodFoundResult;
    static int methodMissingResult;

    /**
     * Only fields declared directly on clazz count; inherited ones are not found.
     */
    public static boolean hasField(Class<?> clazz, String name) {
        try {
            clazz.getDeclaredField(name);
            return fieldFoundResult != 0;
        } catch (NoSuchFieldException e) {
            return fieldMissingResult != 0;
        }
    }

    static int fieldFoundResult;
    static int fieldMissingResult;
}
