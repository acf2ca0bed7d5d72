/*
 * Builds ordinalMap, which maps StateType ordinals to switch case numbers. The static block first
 * fills lookupTable through initTables and then copies one lookupTable entry into each listed
 * constant's ordinal slot. Every entry sits in its own labelled block, so a constant that is
 * missing at runtime skips only that entry. A break out of populate stops the remaining
 * assignments.
 */
package com.prisarel.login;

class SwitchMapTables {

    /**
     * It is indexed by StateType ordinal. Slots for constants that are not assigned below, or that
     * are skipped, stay 0.
     */
    static int[] ordinalMap;
    /**
     * It holds the case numbers in assignment order and is read only while the static block runs.
     */
    private static int[] lookupTable;

    static {
        // This has to come before the assignments below, because they read lookupTable, which is
        // null until initTables runs.
        initTables();
        // Maps each StateType ordinal to its switch case index
        ordinalMap = new int[StateType.values().length];
        // Breaking out of this outer label leaves every later ordinal slot at 0.
        populate: {
            alphaEntry: {
                try {
                    ordinalMap[StateType.ALPHA.ordinal()] = lookupTable[0];
                } catch (NoSuchFieldError e) {
                    break alphaEntry;
                }
                "".length();
                // When this length comparison holds, GAMMA and all the constants after it keep the
                // value 0.
                if (StringDecoder41.decodeHigh("\u04dc\u04dd\u04de", (byte) 96, 70).length()
                        < StringDecoder12.decodeShift949("\u03d5", (byte) 96, 69).length()) {
                    break populate;
                }
            }
            gammaEntry: {
                try {
                    ordinalMap[StateType.GAMMA.ordinal()] = lookupTable[1];
                } catch (NoSuchFieldError e) {
                    break gammaEntry;
                }
                "".length();
                if ((0x5a ^ 0x5e) < StringDecoder42.decodeHigh("\u04dc\u04dd\u04de", (byte) 96,
                        70).length()) {
                    break populate;
                }
            }
            deltaEntry: {
                try {
                    // DELTA takes lookupTable[2], the last of the three values that come from
                    // decoded string lengths.
                    ordinalMap[StateType.DELTA.ordinal()] = lookupTable[2];
                } catch (NoSuchFieldError e) {
                    break deltaEntry;
                }
                "".length();
                if (-StringDecoder43.decodeOffset1212("\u04dc", (byte) 96, 71).length()
                        > -StringDecoder44.decodeOffset949("\u03d5", (byte) 96, 69).length()) {
                    break populate;
                }
            }
            epsilonEntry: {
                try {
                    // EPSILON takes lookupTable[3], which is 4, and ETA through ZETA then take 5
                    // to 9 in order.
                    ordinalMap[StateType.EPSILON.ordinal()] = lookupTable[3];
                } catch (NoSuchFieldError e) {
                    break epsilonEntry;
                }
                "".length();
                if (StringDecoder45.decodeHigh("\u04dc\u04dd\u04de", (byte) 96, 70).length() == 0) {
                    break populate;
                }
            }
            etaEntry: {
                try {
                    ordinalMap[StateType.ETA.ordinal()] = lookupTable[4];
                } catch (NoSuchFieldError e) {
                    break etaEntry;
                }
                "".length();
                if (((0xf5 ^ 0xa0) & ~(0x3d ^ 0x68)) != 0) {
                    break populate;
                }
            }
            thetaEntry: {
                try {
                    ordinalMap[StateType.THETA.ordinal()] = lookupTable[5];
                } catch (NoSuchFieldError e) {
                    break thetaEntry;
                }
                "".length();
                if ((0xa ^ 0xe) == 0) {
                    break populate;
                }
            }
            iotaEntry: {
                try {
                    ordinalMap[StateType.IOTA.ordinal()] = lookupTable[6];
                } catch (NoSuchFieldError e) {
                    break iotaEntry;
                }
                "".length();
                if (StringDecoder46.decodeOffset949("\u03d5\u03d6\u03d7", (byte) 96, 69).length() < 0) {
                    break populate;
                }
            }
            betaEntry: {
                try {
                    ordinalMap[StateType.BETA.ordinal()] = lookupTable[7];
                } catch (NoSuchFieldError e) {
                    break betaEntry;
                }
                "".length();
                if (null != null) {
                    break populate;
                }
            }
            zetaEntry: {
                try {
                    ordinalMap[StateType.ZETA.ordinal()] = lookupTable[8];
                } catch (NoSuchFieldError e) {
                    break zetaEntry;
                }
                "".length();
                if (StringDecoder47.decodeHigh("\u04dc\u04dd", (byte) 96, 70).length() <= 0) {}
            }
        }
    }

    private static void initTables() {
        // There are nine slots, one for each StateType constant assigned in the static block, in
        // the same order.
        lookupTable = new int[9];
        // Entries 0 to 2 are lengths of decoded strings, so their values are known only at
        // runtime.
        lookupTable[0] = StringDecoder12.decodeShift1212Alt("\u04dc", (byte) 72, 71).length();
        lookupTable[1] = StringDecoder20.decodeOffset949Alt("\u03d5\u03d6", (byte) 72, 69).length();
        lookupTable[2] = StringDecoder20.decodeOffset1212("\u04dc\u04dd\u04de", (byte) 72, 71).length();
        // Working it out: 0xc0^0x97 is 0x57, 0x52^0x57 is 0x05, and 1^0x05 is 4.
        lookupTable[3] = 1 ^ 0x52 ^ (0xc0 ^ 0x97);
        lookupTable[4] = 0x9c ^ 0x99;
        // Working it out: 0x3d^0x66 is 0x5b, 0x0f^0x52 is 0x5d, and 0x5b^0x5d is 6.
        lookupTable[5] = 0x3d ^ 0x66 ^ (0xf ^ 0x52);
        lookupTable[6] = 0x86 ^ 0x81;
        lookupTable[7] = 0x3b ^ 0x33;
        // The last three entries work out to 7, 8 and 9, so BETA maps to 8 and ZETA to 9.
        lookupTable[8] = 0x29 ^ 0x20;
    }
}
