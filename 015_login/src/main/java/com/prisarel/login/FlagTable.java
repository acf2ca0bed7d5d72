package com.prisarel.login;

class FlagTable {

    private static int[] constants;

    private static int stateB;
    private static int rotatedState;

    static int[] bitsD;

    private static void initKeyTable() {
        constants = new int[3];
        constants[0] = 0x88 ^ 0x8c;
        constants[1] = 23 + 95 - 71 + 129 ^ 4 + 36 - 19 + 124;
        constants[2] = -StringDecoder7.B("\u00d1", (byte) 25, 66).length();
    }

    static {
        initKeyTable();

        // MIN_VALUE has only bit 31 set, so the reversed value is 1.
        stateB = Integer.reverse(Integer.MIN_VALUE);
        // The right shift plus a left shift by the negated count rotates constants[0] right. The
        // mask then keeps only the bits also set in constants[2].
        rotatedState = ((constants[0] >>> constants[1])
                | (constants[0] << -(constants[1])))
                & constants[2];

        // Switch case numbers, indexed by the enum constant's ordinal
        bitsD = new int[MessageType.values().length];
        l1:
        {
            l2:
            {
                // If MessageType lacks INFO at run time, NoSuchFieldError is caught and that slot
                // stays 0.
                try {
                    bitsD[MessageType.INFO.ordinal()] = stateB;
                } catch (NoSuchFieldError e) {
                    break l2;
                }
                "".length();
                if (((0xde ^ 0xa0 ^ (0xf9 ^ 0xad)) & (66 + 98 - 111 + 89 ^ 153 + 79 - 147 + 79
                        ^ -StringDecoder7.C("\u03e1", (byte) 4, 67).length()))
                        < -StringDecoder7.B("\u00a7", (byte) 4, 66).length()) {
                    break l1;
                }
            }
            l3:
            {
                try {
                    bitsD[MessageType.ERROR.ordinal()] = rotatedState;
                } catch (NoSuchFieldError e) {
                    break l3;
                }
                "".length();
                if (((0x8e ^ 0xb6 ^ (0x3a ^ 0x2c)) & (6 + 84 - -12 + 75 ^ 61 + 58 - 35 + 75
                        ^ -StringDecoder7.C("\u03e1", (byte) 4, 67).length())) != 0) {
                }
            }
        }
    }
}
