/*
 * Builds two static int tables, indexed by ScheduleKind and ScheduleStage ordinals, when the class
 * loads. First initKeys fills a private constants array. Four seeds are then derived from it by
 * shifts, rotation and bit reversal. Each seed is stored under one enum constant's ordinal. The
 * order matters, because every seed expression reads keyConstants and the tables read the seeds.
 */
package com.prisarel.login;

class KeyScheduleTables {

    /**
     * Computed once in the static initializer and then copied into the ordinal tables.
     */
    private static int seedB;
    private static int seedA;
    private static int seedHigh;
    private static int seedMid;

    /**
     * Sized to ScheduleKind.values().length so every constant has a slot; slots not assigned stay
     * 0.
     */
    static int[] primaryKeys;
    /**
     * Assigned only inside the labeled block, after both primaryKeys entries have been handled.
     */
    static int[] secondaryKeys;

    private static int[] keyConstants;

    /**
     * Fills the nine constants that all four seed expressions read.
     */
    private static void initKeys() {
        keyConstants = new int[9];
        keyConstants[0] = (0x71 + 0x56 - 0x53 + 0x11) ^ (0x91 + 0x5d - 0x95 + 0x3c);
        keyConstants[1] = (0x73 ^ 0x51) + (0x32 + 0x41 - 0x64 + 0x93) - (0xe ^ 0x62) + (0x7a ^ 0x36);
        // This negated StringDecoder7 length is also the AND mask for seedA and an XOR term in the
        // seedA and seedHigh shift counts.
        keyConstants[2] = -StringDecoder7.F("\u051c", (byte) 64, 70).length();
        keyConstants[3] = StringDecoder7.A("\u011f", (byte) 64, 65).length();
        keyConstants[4] = -(~0x2002 & 0x325f) & (~0x6800 & 0x40007a5c);
        keyConstants[5] = -(~4 & 0x7f56) & (~2 & 0x4007f53);
        keyConstants[6] = (0x1 + 0x7d - 0x11 + 0x1f ^ 0x4f + 0x24 - -0xc + 0x17);
        keyConstants[7] = 0x13 ^ 0x7b ^ (0xd3 ^ 0xb3);
        keyConstants[8] = 0x2f + 0x30 - -0x19 + 0xa;
    }

    static {
        initKeys();
        // An unsigned right shift and a left shift of keyConstants[0] are ORed and then masked by
        // keyConstants[2]; Java uses only the low five bits of each shift count.
        seedA = (keyConstants[0] >>> keyConstants[1] | keyConstants[0] << (keyConstants[1] ^ keyConstants[2]) + keyConstants[3]) & keyConstants[2];
        seedB = Integer.reverse(keyConstants[4]);
        // A left shift by -b acts as a shift by 32 - b mod 32, so this equals
        // Integer.rotateRight(keyConstants[5], keyConstants[6]).
        seedMid = keyConstants[5] >>> keyConstants[6] | keyConstants[5] << -keyConstants[6];
        // keyConstants[7] is 0x68 ^ 0x60 = 8 and keyConstants[8] is 130, so the right shift uses
        // 130 & 31 = 2 and contributes 2 before the OR.
        seedHigh = keyConstants[7] >>> keyConstants[8] | keyConstants[7] << (keyConstants[8] ^ keyConstants[2]) + keyConstants[3];
        // ordinal-to-case tables; the trailing branches never jump out early
        primaryKeys = new int[ScheduleKind.values().length];
        // Each entry has its own label, so a NoSuchFieldError for a missing enum constant skips
        // only that store, while break done would skip every later entry.
        done: {
            firstEntry: {
                try {
                    primaryKeys[ScheduleKind.FIRST.ordinal()] = seedA;
                } catch (NoSuchFieldError ignored) {
                    // Leaves this slot at 0 and goes on to the next entry.
                    break firstEntry;
                }
                "".length();
                if (null != null) {
                    break done;
                }
            }
            secondEntry: {
                try {
                    primaryKeys[ScheduleKind.SECOND.ordinal()] = seedB;
                } catch (NoSuchFieldError ignored) {
                    break secondEntry;
                }
                "".length();
                // The left side is 149 ^ 145 = 4, so the block is left here only if that
                // StringDecoder7 result has length 4; secondaryKeys would then stay unallocated.
                if ((54 + 48 - 31 + 78 ^ 76 + 21 - -15 + 33)
                        == StringDecoder7.D("\u0510\u0511\u0512", (byte) 105, 68).length()) {
                    break done;
                }
            }
            secondaryKeys = new int[ScheduleStage.values().length];
            thirdEntry: {
                try {
                    secondaryKeys[ScheduleStage.FIRST.ordinal()] = seedMid;
                } catch (NoSuchFieldError ignored) {
                    break thirdEntry;
                }
                "".length();
                // Leaves the block only if the first length is shorter than the second, which
                // would skip both secondaryKeys stores.
                if (StringDecoder7.B("\u0171\u0172\u0173", (byte) 105, 66).length()
                        < StringDecoder7.C("\u0510", (byte) 105, 67).length()) {
                    break done;
                }
            }
            fourthEntry: {
                try {
                    secondaryKeys[ScheduleStage.SECOND.ordinal()] = seedHigh;
                } catch (NoSuchFieldError ignored) {
                    break fourthEntry;
                }
                "".length();
                if (StringDecoder7.A("\u0171\u0172", (byte) 105, 65).length() < 0) {}
            }
        }
    }
}
