/*
 * Fills a seven-entry key table, derives three keys from it, and stores them in an array indexed
 * by KeyKind ordinal.
 */
package com.prisarel.login;

class KeyTable11 {
    static int keyOne;
    static int keyThree;
    static int keyFour;
    static final int[] $SwitchMap$com$prisarel$login$KeyKind;

    // Lookup table, 7 entries
    static int keys[];

    static { // <clinit>

        // This must run first, because every derivation below indexes into keys.
        initKeys();

        // This is a rotate right by keys[1], because Java masks shift counts to five bits, so
        // shifting left by -n moves the bits that fall off the right back in.
        keyOne = keys[0] >>> keys[1] | keys[0] << -keys[1];
        keyThree = Integer.reverse(keys[2]);
        // This is a rotation like keyOne's, then masked with keys[5].
        keyFour = (keys[3] >>> keys[4] | keys[3] << (keys[4] ^ (keys[5])) + (keys[6])) & keys[5];
        $SwitchMap$com$prisarel$login$KeyKind = new int[KeyKind.values().length];
        // Each slot gets its own try block, so a KeyKind constant missing at runtime leaves only
        // its slot at zero.
        try {
            $SwitchMap$com$prisarel$login$KeyKind[KeyKind.PRIMARY.ordinal()] = keyOne;
        } catch (NoSuchFieldError e) {
            // constant not present at runtime
        }
        try {
            $SwitchMap$com$prisarel$login$KeyKind[KeyKind.SECONDARY.ordinal()] = keyThree;
        } catch (NoSuchFieldError e) {
            // constant not present at runtime
        }
        try {
            $SwitchMap$com$prisarel$login$KeyKind[KeyKind.TERTIARY.ordinal()] = keyFour;
        } catch (NoSuchFieldError e) {
            // constant not present at runtime
        }
    }

    static void initKeys() {
        keys = new int[7];
        keys[0] = -(~0x4630 & 0x56ff) & (~0x110 & 0x51de);
        keys[1] = 160 + 67 - 62 + 9;
        keys[2] = -(~0x4110 & 0x75fb) & (~0x4a01 & 0x40007eeb);
        keys[3] = (0xd0 ^ 0x8c ^ (0x71 ^ (0x21)));
        keys[4] = 134 + 172 - 211 + 85 ^ 83 + 56 - 35 + 46;
        // keys[5] is the negated length of a decoded string, and keys[6] is the length of the same
        // call's result.
        keys[5] = -StringDecoder10.decode("\u00e3", (byte) 0x22, 0x42).length();
        keys[6] = StringDecoder10.decode("\u00e3", (byte) 0x22, 0x42).length();
    }
}
