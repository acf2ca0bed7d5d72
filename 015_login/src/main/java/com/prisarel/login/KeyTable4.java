/*
 * Fills, when the class loads, an array indexed by OperationMode ordinal with three key values
 * derived from KeyTable27.keys. The static block first runs initKeys, then computes a rotated, a
 * masked and a bit-reversed value. It writes them to the PRIMARY, SECONDARY and TERTIARY slots in
 * that order.
 */
package com.prisarel.login;

class KeyTable4 {

    private static int[] keyTable;
    static int[] lookup;
    private static int keyA;
    private static int keyB;
    private static int keyC;

    static {
        KeyTable27.initKeys();
        // Shifts keys[0] right and left by counts built from keys[1] to keys[3] and ORs the two
        // halves together; Java uses only the low five bits of each shift count.
        KeyTable27.keyRotated = KeyTable27.keys[0] >>> KeyTable27.keys[1] | KeyTable27.keys[0] << (KeyTable27.keys[1] ^ KeyTable27.keys[2]) + KeyTable27.keys[3];
        KeyTable27.keyMasked = (KeyTable27.keys[4] >>> KeyTable27.keys[5] | KeyTable27.keys[4] << (KeyTable27.keys[5] ^ KeyTable27.keys[2]) + KeyTable27.keys[3]) & KeyTable27.keys[2];
        // Integer.reverse mirrors all 32 bits, so bit 0 of keys[6] becomes bit 31.
        KeyTable27.keyReversed = Integer.reverse(KeyTable27.keys[6]);
        // maps each OperationMode ordinal to its switch case index
        KeyTable27.$SwitchMap$com$prisarel$login$OperationMode = new int[OperationMode.values().length];
        l1: {
            l2: {
                // Each try guards one slot: a missing enum constant breaks out of that block alone
                // and leaves the slot at zero.
                try {
                    KeyTable27.$SwitchMap$com$prisarel$login$OperationMode[OperationMode.PRIMARY.ordinal()] = KeyTable27.keyRotated;
                } catch (NoSuchFieldError e) {
                    break l2;
                }
                "".length();
                if ((0x3f ^ 0x30 ^ (0x69 ^ 0x63)) == 0) {
                    break l1;
                }
            }
            l3: {
                try {
                    KeyTable27.$SwitchMap$com$prisarel$login$OperationMode[OperationMode.SECONDARY.ordinal()] = KeyTable27.keyMasked;
                } catch (NoSuchFieldError e) {
                    break l3;
                }
                "".length();
                if (-StringDecoder7.B("\u015d\u015e\u015f", (byte) 95, 66).length() >= 0) {
                    break l1;
                }
            }
            l4: {
                try {
                    KeyTable27.$SwitchMap$com$prisarel$login$OperationMode[OperationMode.TERTIARY.ordinal()] = KeyTable27.keyReversed;
                } catch (NoSuchFieldError e) {
                    break l4;
                }
                "".length();
                if (StringDecoder7.C("\u04f2\u04f3\u04f4", (byte) 95, 67).length() == 0) {}
            }
        }
    }
}
