/*
 * Builds a switch table from BungeeState ordinals to case numbers when the class loads, and stores
 * it in BungeeSwitchHolder. The static block calls BungeeSwitchHolder.initLengths first, then
 * copies decodedLengths entries into the slots for PRIMARY and SECONDARY.
 */
package com.prisarel.login;

import com.prisarel.login.bungee.BungeeSwitchHolder;

class BungeeVersionMap {
    static int[] loginIndexes;
    private static int[] extraIndexes;

    static {
        // Runs before the table is built, because the mapping below reads
        // BungeeSwitchHolder.decodedLengths.
        BungeeSwitchHolder.initLengths();
        // One slot per BungeeState constant, indexed by ordinal. Slots that are not assigned below
        // stay 0.
        BungeeSwitchHolder.bungeeStateSwitch = new int[BungeeState.values().length];
        mapping: {
            primaryCase: {
                try {
                    // If PRIMARY is missing from the enum at run time, the catch leaves its slot
                    // at 0 and continues with the SECONDARY case.
                    BungeeSwitchHolder.bungeeStateSwitch[BungeeState.PRIMARY.ordinal()] = BungeeSwitchHolder.decodedLengths[0];
                } catch (NoSuchFieldError e) {
                    break primaryCase;
                }
                "".length();
                if ((0xa5 ^ 0xa0) <= 0) {
                    break mapping;
                }
            }
            secondaryCase: {
                try {
                    BungeeSwitchHolder.bungeeStateSwitch[BungeeState.SECONDARY.ordinal()] = BungeeSwitchHolder.decodedLengths[1];
                } catch (NoSuchFieldError e) {
                    break secondaryCase;
                }
                "".length();
                if (OffsetDecoder.decode("\u03d5\u03d6", (byte) 105, 68).length()
                        < TextShiftDecoder.decode("\u04dc", (byte) 105, 70).length()) {}
            }
        }
    }

    /**
     * Sets decodedLengths to two entries, each the length of a decoded string, which the mapping
     * uses as case numbers.
     */
    private static void initBungeeIndexes() {
        BungeeSwitchHolder.decodedLengths = new int[2];
        BungeeSwitchHolder.decodedLengths[0] = StringCipherUtils.unshiftCharsBy127("\u009f", (byte) 109, 65).length();
        BungeeSwitchHolder.decodedLengths[1] = StringDecoder14.decodeOffset1212("\u04dc\u04dd", (byte) 109, 71).length();
    }
}
