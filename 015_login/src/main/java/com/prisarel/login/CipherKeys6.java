/*
 * Builds a lookup table at class load. The table is indexed by ModeType ordinal and holds one
 * derived int for each of FIRST, SECOND and THIRD. initKeys fills the keys array first, and three
 * values are then derived from it: a rotation, a bit reversal, and a masked mixed rotation. Each
 * table entry is written inside its own NoSuchFieldError guard, so a constant that is absent
 * leaves its slot at zero and the later entries are still tried.
 */
package com.prisarel.login;

class CipherKeys6 {

    private static int mixedKey;
    private static int reversedKey;
    private static int rotatedKey;
    private static int[] keys;
    /**
     * Sized to ModeType.values().length so every ordinal has a slot; slots that are never written
     * keep the default 0.
     */
    static int[] buffer;

    private static void initKeys() {
        CipherKeys6.keys = new int[7];
        CipherKeys6.keys[0] = -(~0x4630 & 0x56ff) & (~0x110 & 0x51de);
        CipherKeys6.keys[1] = 160 + 67 - 62 + 9;
        CipherKeys6.keys[2] = -(~0x4110 & 0x75fb) & (~0x4a01 & 0x40007eeb);
        CipherKeys6.keys[3] = 0xd0 ^ 0x8c ^ (0x71 ^ 0x21);
        CipherKeys6.keys[4] = 134 + 172 - 211 + 85 ^ 83 + 56 - 35 + 46;
        CipherKeys6.keys[5] = -StringDecoder7.E("\u0526", (byte) 74, 69).length();
        CipherKeys6.keys[6] = StringDecoder7.C("\u04b3", (byte) 74, 67).length();
    }

    static {
        CipherKeys6.initKeys();
        // Right rotation of keys[0] by keys[1] bits, built from an unsigned right shift and a left
        // shift by the negated count, which Java reduces modulo 32.
        CipherKeys6.rotatedKey = CipherKeys6.keys[0] >>> CipherKeys6.keys[1] | CipherKeys6.keys[0] << -CipherKeys6.keys[1];
        // Reverses the bit order, so bit 0 of keys[2] becomes bit 31 of the result.
        CipherKeys6.reversedKey = Integer.reverse(CipherKeys6.keys[2]);
        // Combines keys[3] shifted right by keys[4] with keys[3] shifted left by ((keys[4] ^
        // keys[5]) + keys[6]), then keeps only the bits set in keys[5].
        CipherKeys6.mixedKey = (CipherKeys6.keys[3] >>> CipherKeys6.keys[4] | CipherKeys6.keys[3] << (CipherKeys6.keys[4] ^ CipherKeys6.keys[5]) + CipherKeys6.keys[6]) & CipherKeys6.keys[5];
        // ordinal lookup table for switches over ModeType
        CipherKeys6.buffer = new int[ModeType.values().length];
        switchInit: {
            firstEntry: {
                try {
                    // If FIRST no longer exists in ModeType, the catch skips to the SECOND entry
                    // and leaves this slot unset.
                    CipherKeys6.buffer[ModeType.FIRST.ordinal()] = CipherKeys6.rotatedKey;
                } catch (NoSuchFieldError e) {
                    break firstEntry;
                }
                "".length();
                if ((0x93 ^ 0x89 ^ (0x54 ^ 0x4a)) <= ((0xd ^ 0x67 ^ (0x35 ^ 0x18)) & (52 + 135 - 68 + 87
                        ^ 95 + 35 - 89 + 96
                        ^ -StringDecoder7.D("\u0417", (byte) 22, 68).length()))) {
                    break switchInit;
                }
            }
            secondEntry: {
                try {
                    // Same guard pattern as above; a missing SECOND leaves its slot at zero.
                    CipherKeys6.buffer[ModeType.SECOND.ordinal()] = CipherKeys6.reversedKey;
                } catch (NoSuchFieldError e) {
                    break secondEntry;
                }
                "".length();
                if (((6 ^ 0x16) & ~(0x2f ^ 0x3f))
                        == StringDecoder7.A("\u00cb", (byte) 22, 65).length()) {
                    break switchInit;
                }
            }
            thirdEntry: {
                try {
                    // Last entry; a missing THIRD ends table setup with its slot at zero.
                    CipherKeys6.buffer[ModeType.THIRD.ordinal()] = CipherKeys6.mixedKey;
                } catch (NoSuchFieldError e) {
                    break thirdEntry;
                }
                "".length();
                if (((184 + 1 - 10 + 78 ^ 26 + 105 - 98 + 139)
                        & (StringDecoder7.B("\u00cb\u00cc\u00cd", (byte) 22, 66).length() ^ (0xe9 ^ 0xbb)
                        ^ -StringDecoder7.D("\u0417", (byte) 22, 68).length())) != 0) {}
            }
        }
    }
}
