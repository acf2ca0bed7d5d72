/*
 * Fills a table indexed by EntryKind ordinal with three keys derived in the static block from the
 * keys array, which initKeys must fill first. Each slot is set inside its own try, so a constant
 * absent at runtime throws a NoSuchFieldError that is caught, leaving that slot at zero.
 */
package com.prisarel.login;

class KeyTable27 {

    static int[] keys;
    static int keyReversed, keyMasked, keyRotated;
    static final int[] $SwitchMap$com$prisarel$login$EntryKind;

    static {
        initKeys();
        // Java uses only the low five bits of each shift distance, so any derived distance acts
        // modulo 32.
        keyRotated = keys[0] >>> keys[1] | keys[0] << (keys[1] ^ keys[2]) + keys[3]; //rotate right
        keyMasked = (keys[4] >>> keys[5] | keys[4] << (keys[5] ^ keys[2]) + keys[3]) & keys[2]; //masked rotate right
        keyReversed = Integer.reverse(keys[6]);
        // Sized to all EntryKind values, so slots for kinds not assigned below stay zero.
        $SwitchMap$com$prisarel$login$EntryKind = new int[EntryKind.values().length];
        try {
            $SwitchMap$com$prisarel$login$EntryKind[EntryKind.SECONDARY.ordinal()] = keyRotated;
        } catch (NoSuchFieldError e) {
            // constant not present at runtime
        }
        try {
            $SwitchMap$com$prisarel$login$EntryKind[EntryKind.PRIMARY.ordinal()] = keyMasked;
        } catch (NoSuchFieldError e) {
            // constant not present at runtime
        }
        try {
            $SwitchMap$com$prisarel$login$EntryKind[EntryKind.TERTIARY.ordinal()] = keyReversed;
        } catch (NoSuchFieldError e) {
            // constant not present at runtime
        }
    }

    static void initKeys() {
        keys = new int[7];
        keys[0] = 0x94 ^ 0x9C;
        keys[1] = 0x42 ^ 0x50 ^ 0x4D ^ 0x3C;
        keys[2] = -StringDecoder7.A("\u0167", (byte) 100, 65).length();
        keys[3] = StringDecoder7.C("\u0501", (byte) 100, 67).length();
        keys[4] = StringDecoder7.C("\u0501\u0502", (byte) 100, 67).length();
        keys[5] = (0x39 ^ 0x12) + (0x19 ^ 0x29) - (0x9F ^ 0xBC) + (0x73 ^ 0x3B);
        keys[6] = -(~0x2b7c & (0x1 << 30 | 0x2b7c));
    }
}
