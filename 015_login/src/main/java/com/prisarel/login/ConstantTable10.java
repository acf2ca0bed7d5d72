package com.prisarel.login;

class ConstantTable10 {

    private static int[] constants;

    private static int seedA;
    private static int seedB;

    static int[] scrambleKeys;

    private static void initConstants() {
        constants = new int[6];
        constants[0] = ~0x4d08 & 0x5d08;
        constants[1] = 47 + 198 - 223 + 182;
        constants[2] = -StringDecoder7.F("\u0519", (byte) 61, 70).length();
        constants[3] = StringDecoder7.B("\u0119", (byte) 61, 66).length();
        constants[4] = -(~0x20aa & 0x2fea) & (~0x2000 & 0x20002f3f);
        constants[5] = 6 ^ 0x32 ^ (0xbe ^ 0xb6);
    }

    static {
        // Must run first, because the seed arithmetic below reads constants, which is null until
        // then.
        initConstants();

        // Java uses only the low five bits of a shift count, so these two shifts of one value form
        // a bit rotation.
        int rotDigA = (constants[0] >>> constants[1])
                | (constants[0] << ((constants[1]) ^ (constants[2])) + (constants[3]));
        seedA = (rotDigA & (constants[2]));

        int rotBlockB = (constants[4] >>> constants[5])
                | (constants[4] << ((constants[5]) ^ (constants[2])) + (constants[3]));
        seedB = rotBlockB;

        // Switch case numbers, indexed by the enum constant's ordinal
        scrambleKeys = new int[LoginState.values().length];
        l1:
        {
            l2:
            {
                // If LoginState lacks PENDING at run time, the lookup throws NoSuchFieldError and
                // the slot keeps its default 0.
                try {
                    scrambleKeys[LoginState.PENDING.ordinal()] = seedA;
                } catch (NoSuchFieldError e) {
                    break l2;
                }
                "".length();
                if (StringDecoder7.E("\u04f9", (byte) 29, 69).length()
                        >= StringDecoder7.A("\u00d9\u00da", (byte) 29, 65).length()) {
                    // Leaving l1 here skips the COMPLETED entry, while break l2 only moves on to
                    // it.
                    break l1;
                }
            }
            l3:
            {
                try {
                    scrambleKeys[LoginState.COMPLETED.ordinal()] = seedB;
                } catch (NoSuchFieldError e) {
                    break l3;
                }
                "".length();
                if ((0x24 ^ 0x20) <= -StringDecoder7.A("\u00d9", (byte) 29, 65).length()) {
                }
            }
        }
    }

}
