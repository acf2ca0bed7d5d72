package com.prisarel.login;

class LookupTables {

    private static int[] lookupKeys;

    static int[] lookupValues;
    private static int lookupSeedA;
    private static int lookupSeedB;

    /**
     * Replaces ConstantsHolder4.mixParams with a new six-entry array. This class's own fields are
     * left untouched.
     */
    private static void initLookupKeys() {
        ConstantsHolder4.mixParams = new int[6];
        ConstantsHolder4.mixParams[0] = ~0x2201 & 0x2601;
        ConstantsHolder4.mixParams[1] = 12 + 4 - 9 + 194 ^ 130 + 117 - 204 + 88;
        ConstantsHolder4.mixParams[2] = ~0x1d80 & 0x1f80;
        ConstantsHolder4.mixParams[3] = 79 + 78 - -35 + 8;
        ConstantsHolder4.mixParams[4] = -StringDecoder7.E("\u0518", (byte) 60, 69).length();
        ConstantsHolder4.mixParams[5] = StringDecoder7.C("\u0489", (byte) 60, 67).length();
    }

}
