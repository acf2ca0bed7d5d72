package com.prisarel.login;

class SwitchKeys {
    /**
     * Filled by inc() before any other static initializer line reads it.
     */
    private static int[] KEYS;

    static int[] table;

    private static final int reversedMin;
    private static final int reversedA;
    private static final int reversedB;

    static {
        inc();
        // Integer.reverse(Integer.MIN_VALUE) is 1, since the single high bit moves to bit 0.
        reversedMin = Integer.reverse(Integer.MIN_VALUE);
        reversedA = Integer.reverse(KEYS[0]);
        reversedB = Integer.reverse(KEYS[1]);
        // Maps AuthStage constants to switch case numbers; constants missing at runtime are skipped
        table = new int[AuthStage.values().length];
        switchMap:
        {
            firstEntry:
            {
                // NoSuchFieldError leaves only this entry unset and moves on to the next one.
                try {
                    table[AuthStage.PRIMARY.ordinal()] = reversedMin;
                } catch (NoSuchFieldError e) {
                    break firstEntry;
                }
                "".length();
                if (TextDecoder.decode("\u04f8\u04f9", (byte) 28, 70).length()
                        > LiteralDecoder.decode("\u00d7\u00d8\u00d9", (byte) 28, 66).length()) {
                    break switchMap;
                }
            }
            secondEntry:
            {
                try {
                    table[AuthStage.SECONDARY.ordinal()] = reversedA;
                } catch (NoSuchFieldError e) {
                    break secondEntry;
                }
                "".length();
                if (CharDecoder.decode("\u00d7\u00d8", (byte) 28, 65).length()
                        < TextDecoder.decode("\u04f8\u04f9", (byte) 28, 70).length()) {
                    break switchMap;
                }
            }
            thirdEntry:
            {
                try {
                    table[AuthStage.TERTIARY.ordinal()] = reversedB;
                } catch (NoSuchFieldError e) {
                    break thirdEntry;
                }
                "".length();
                if (StringUnmasker.decode("\u0429", (byte) 28, 67).length() > (0x7f ^ 0x20 ^ (0x34 ^ 0x6f))) {
                }
            }
        }
    }

    /**
     * Must run before the reversals in the static block, which read KEYS[0] and KEYS[1].
     */
    private static void inc() {
        KEYS = new int[2];
        KEYS[0] = (0x40007D60 & ~0x7D60);
        KEYS[1] = -(-(~0x21b1 & 0x3df7) & (~0x6310 & 0x40007f55));
    }
}
