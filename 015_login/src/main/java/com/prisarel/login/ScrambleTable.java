package com.prisarel.login;

class ScrambleTable {

    private static int[] constants;

    private static int stateC;
    private static int rotatedA;
    private static int reversedB;
    private static int rotatedD;

    static int[] bitsE;
    static int[] bitsF;

    private static void initKeys() {
        constants = new int[8];
        constants[0] = StringDecoder7.B("\u015f", (byte) 96, 66).length();
        constants[1] = 24 + 68 - -117 + 15;
        constants[2] = -StringDecoder7.D("\u04f5", (byte) 96, 68).length();
        constants[3] = ~0x24af & 0x400024af;
        constants[4] = -(~0x4498 & 0x6ebb) & (~0x500c & 0x7e2e);
        constants[5] = 0x6d ^ 0x43 ^ (8 ^ 0xc);
        constants[6] = ~0x6cf0 & 0x20006cf0;
        constants[7] = 0xca ^ 0xad ^ (0x2e ^ 0x15);
    }

    static {
        // Fills constants before any seed below reads it.
        initKeys();

        // Shift counts are masked to five bits, so the two shifts rotate constants[0].
        int kpRotatedA = (constants[0] >>> constants[1]) | (constants[0] << ((constants[1]) ^ (constants[2])) + (constants[0]));
        rotatedA = kpRotatedA;

        // This reverses the bit order, so the lowest bit ends up as the highest.
        int kpReversedMinValueB = Integer.reverse(constants[3]);
        reversedB = kpReversedMinValueB;

        int kpRotatedC = (constants[4] >>> constants[5])
                | (constants[4] << ((constants[5]) ^ (constants[2])) + (constants[0]));
        stateC = kpRotatedC;

        int kpRotatedD = (constants[6] >>> constants[7])
                | (constants[6] << -(constants[7]));
        rotatedD = kpRotatedD;

        // Switch case numbers, indexed by the enum constant's ordinal
        bitsF = new int[ConnectionType.values().length];
        l1:
        {
            l2:
            {
                // A missing enum constant throws NoSuchFieldError. The slot then keeps 0 and the
                // next block still runs.
                try {
                    bitsF[ConnectionType.LOCAL.ordinal()] = rotatedA;
                } catch (NoSuchFieldError e) {
                    break l2;
                }
                "".length();
                if ((0x21 ^ 0x75 ^ (0x36 ^ 0x67)) == 0) {
                    // Breaking out of l1 skips every later entry, including the creation of bitsE.
                    break l1;
                }
            }
            l3:
            {
                try {
                    bitsF[ConnectionType.REMOTE.ordinal()] = reversedB;
                } catch (NoSuchFieldError e) {
                    break l3;
                }
                "".length();
                if (StringDecoder7.B("\u014f\u0150", (byte) 88, 66).length()
                        >= (0xd7 ^ 0xad ^ (0xe0 ^ 0x9e))) {
                    break l1;
                }
            }
            // bitsE is created only when control reaches this line. Any earlier break out of l1
            // leaves it null.
            bitsE = new int[ActionType.values().length];
            l4:
            {
                try {
                    bitsE[ActionType.ALLOW.ordinal()] = stateC;
                } catch (NoSuchFieldError e) {
                    break l4;
                }
                "".length();
                if (((4 ^ 0x40) & ~(0x46 ^ 2))
                        == StringDecoder7.E("\u0534", (byte) 88, 69).length()) {
                    break l1;
                }
            }
            l5:
            {
                try {
                    bitsE[ActionType.DENY.ordinal()] = rotatedD;
                } catch (NoSuchFieldError e) {
                    break l5;
                }
                "".length();
                if (StringDecoder7.E("\u0534\u0535\u0536", (byte) 88, 69).length()
                        == 0) {
                }
            }
        }
    }

}
