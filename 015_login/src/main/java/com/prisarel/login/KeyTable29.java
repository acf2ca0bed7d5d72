/*
 * Fills keys, a table indexed by AuthStage ordinal, with three values derived while the class
 * initializes. Each value is a bit-reversed int. One comes from Integer.MIN_VALUE and two from the
 * private keyTable that initKeyTable builds.
 */
package com.prisarel.login;

class KeyTable29 {
    private static int[] keyTable;
    private static int seedA;
    private static int seedB;
    static int[] keys;
    private static int seedC;

    static {
        // This has to run before the seed assignments, because seedC and seedB read keyTable
        // entries.
        KeyTable29.initKeyTable();
        // Integer.MIN_VALUE has only bit 31 set, so reversing it gives 1.
        KeyTable29.seedA = Integer.reverse(Integer.MIN_VALUE);
        KeyTable29.seedC = Integer.reverse(KeyTable29.keyTable[0]);
        KeyTable29.seedB = Integer.reverse(KeyTable29.keyTable[1]);
        // ordinal lookup table for switches over AuthStage
        KeyTable29.keys = new int[AuthStage.values().length];
        mapping: {
            timedStage: {
                try {
                    // Separate try blocks let a missing AuthStage constant raise NoSuchFieldError
                    // for its own slot only. That entry stays at zero while the others are still
                    // written.
                    KeyTable29.keys[AuthStage.TIMED.ordinal()] = KeyTable29.seedA;
                } catch (NoSuchFieldError ignored) {
                    break timedStage;
                }
                "".length();
                if (StringDecoder7.E("\u050d\u050e", (byte) 49, 69).length()
                        > StringDecoder7.C("\u0468\u0469\u046a", (byte) 49, 67).length()) {
                    break mapping;
                }
            }
            activeStage: {
                try {
                    KeyTable29.keys[AuthStage.ACTIVE.ordinal()] = KeyTable29.seedC;
                } catch (NoSuchFieldError ignored) {
                    break activeStage;
                }
                "".length();
                if (StringDecoder7.C("\u0468\u0469", (byte) 49, 67).length()
                        < StringDecoder7.D("\u0468\u0469", (byte) 49, 68).length()) {
                    break mapping;
                }
            }
            pendingStage: {
                try {
                    KeyTable29.keys[AuthStage.PENDING.ordinal()] = KeyTable29.seedB;
                } catch (NoSuchFieldError ignored) {
                    break pendingStage;
                }
                "".length();
                if (StringDecoder7.D("\u0468", (byte) 49, 68).length() > (0x7f ^ 0x20 ^ (0x34 ^ 0x6f))) {}
            }
        }
    }

    private static void initKeyTable() {
        // Two entries, matching indexes 0 and 1, which are read for seedC and seedB.
        KeyTable29.keyTable = new int[2];
        KeyTable29.keyTable[0] = ~0x7d60 & 0x40007d60;
        KeyTable29.keyTable[1] = -(-(~0x21b1 & 0x3df7) & (~0x6310 & 0x40007f55));
    }
}
