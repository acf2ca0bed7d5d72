/*
 * Maps each TwoFactorType2 constant's ordinal to a number in twoFactorTypeSwitchMap. The static
 * block first fills keyLengths through initKeyLengths, then copies slots 0, 1 and 2 to TOTP, EMAIL
 * and NONE.
 */
package com.prisarel.login;

class KeyLengthSwitchMap {
    static int[] keyLengths;
    static final int[] twoFactorTypeSwitchMap;

    static {
        // This has to come first, because the copies below index keyLengths, which is null until
        // this runs.
        initKeyLengths();
        // The table has one slot per TwoFactorType2 constant, so any ordinal is a valid index.
        // Constants that are not listed keep 0.
        twoFactorTypeSwitchMap = new int[TwoFactorType2.values().length];
        try {
            // A NoSuchFieldError for an absent constant is caught, so the remaining entries are
            // still filled.
            KeyLengthSwitchMap.twoFactorTypeSwitchMap[TwoFactorType2.TOTP.ordinal()] = KeyLengthSwitchMap.keyLengths[0];
        }
        catch (NoSuchFieldError noSuchFieldError) {}
        try {
            KeyLengthSwitchMap.twoFactorTypeSwitchMap[TwoFactorType2.EMAIL.ordinal()] = KeyLengthSwitchMap.keyLengths[1];
        }
        catch (NoSuchFieldError noSuchFieldError2) {}
        try {
            KeyLengthSwitchMap.twoFactorTypeSwitchMap[TwoFactorType2.NONE.ordinal()] = KeyLengthSwitchMap.keyLengths[2];
        }
        catch (NoSuchFieldError noSuchFieldError3) {}
    }

    /**
     * Allocates three slots and stores in each the length of a decoded string. The array is
     * assigned and slot 0 is set in a single expression.
     */
    static void initKeyLengths() {
        (KeyLengthSwitchMap.keyLengths = new int[3])[0] = StringDecoder9.decodeOffsetLargeAlt("\u03d5", (byte) 20, 69).length();
        KeyLengthSwitchMap.keyLengths[1] = StringDecoder6.unshiftBy1212("\u04dc\u04dd", (byte) 20, 71).length();
        KeyLengthSwitchMap.keyLengths[2] = StringDecoder18.shiftDecode1212Alt("\u04dc\u04dd\u04de", (byte) 20, 71).length();
    }
}
