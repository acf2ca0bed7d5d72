/*
 * Fills the ModeKind switch lookup array when the class loads. KeyTable11 first builds its keys
 * array, and three values are derived from it. Those values are then stored at the ordinals of
 * FIRST, SECOND and THIRD, each store in its own labelled block.
 */
package com.prisarel.login;

class LoginCipherTables {
    private static int firstCase;
    static int[] table;
    private static int secondCase;
    private static int thirdCase;

    static {
        // Must run first, because the next three statements read keys[0] through keys[6].
        KeyTable11.initKeys();
        // Shifts keys[0] right by keys[1] and ORs in a left shift by the negated distance. Java
        // masks int shift distances to five bits, so this is a 32-bit rotate right.
        KeyTable11.keyOne = KeyTable11.keys[0] >>> KeyTable11.keys[1] | KeyTable11.keys[0] << -KeyTable11.keys[1];
        KeyTable11.keyThree = Integer.reverse(KeyTable11.keys[2]);
        // ORs two shifts of keys[3] that use different distances, then keeps only the bits set in
        // keys[5].
        KeyTable11.keyFour = (KeyTable11.keys[3] >>> KeyTable11.keys[4]
                | KeyTable11.keys[3] << (KeyTable11.keys[4] ^ KeyTable11.keys[5]) + KeyTable11.keys[6]) & KeyTable11.keys[5];
        // Maps enum ordinals to switch case indices
        KeyTable11.$SwitchMap$com$prisarel$login$ModeKind = new int[ModeKind.values().length];
        l1: {
            l2: {
                try {
                    KeyTable11.$SwitchMap$com$prisarel$login$ModeKind[ModeKind.FIRST.ordinal()] = KeyTable11.keyOne;
                } catch (NoSuchFieldError e) {
                    // A ModeKind without FIRST at run time skips only this entry and goes on to
                    // SECOND.
                    break l2;
                }
                "".length();
                // When this holds, break l1 leaves the whole block, so the SECOND and THIRD slots
                // keep their default zero.
                if ((0x93 ^ 0x89 ^ (0x54 ^ 0x4a)) <= ((0xd ^ 0x67 ^ (0x35 ^ 0x18)) & (52 + 135 - 68 + 87
                        ^ 95 + 35 - 89 + 96
                        ^ -StringDecoder7.B("\u015b", (byte) 94, 66).length()))) {
                    break l1;
                }
            }
            l3: {
                try {
                    KeyTable11.$SwitchMap$com$prisarel$login$ModeKind[ModeKind.SECOND.ordinal()] = KeyTable11.keyThree;
                } catch (NoSuchFieldError e) {
                    break l3;
                }
                "".length();
                if (((6 ^ 0x16) & ~(0x2f ^ 0x3f))
                        == StringDecoder7.D("\u04ef", (byte) 94, 68).length()) {
                    break l1;
                }
            }
            l4: {
                try {
                    KeyTable11.$SwitchMap$com$prisarel$login$ModeKind[ModeKind.THIRD.ordinal()] = KeyTable11.keyFour;
                } catch (NoSuchFieldError e) {
                    break l4;
                }
                "".length();
                if (((184 + 1 - 10 + 78 ^ 26 + 105 - 98 + 139)
                        & (StringDecoder7.B("\u015b\u015c\u015d", (byte) 94, 66).length()
                        ^ (0xe9 ^ 0xbb)
                        ^ -StringDecoder7.A("\u015b", (byte) 94, 65).length())) != 0) {}
            }
        }
    }

    /**
     * Allocates seven slots; slots 5 and 6 come from the lengths of StringDecoder7 results, with
     * slot 5 negated.
     */
    private static void initTable() {
        KeyTable11.keys = new int[7];
        KeyTable11.keys[0] = -(~0x4630 & 0x56ff) & (~0x110 & 0x51de);
        KeyTable11.keys[1] = 160 + 67 - 62 + 9;
        KeyTable11.keys[2] = -(~0x4110 & 0x75fb) & (~0x4a01 & 0x40007eeb);
        KeyTable11.keys[3] = 0xd0 ^ 0x8c ^ (0x71 ^ 0x21);
        KeyTable11.keys[4] = 134 + 172 - 211 + 85 ^ 83 + 56 - 35 + 46;
        KeyTable11.keys[5] = -StringDecoder7.C("\u04c8", (byte) 81, 67).length();
        KeyTable11.keys[6] = StringDecoder7.D("\u04c8", (byte) 81, 68).length();
    }

}
