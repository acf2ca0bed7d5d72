package com.prisarel.login;

/**
 * Lookup tables are filled once by the static initializer below; nothing else in this class writes
 * them.
 */
class ConstantsInit {

    private static int[] constantTable;
    private static int modeA;
    private static int modeB;

    static int[] keys;

    private static void initConstantTable() {
        KeyTable27.keys = new int[7];
        KeyTable27.keys[0] = 0x94 ^ 0x9c;
        KeyTable27.keys[1] = 0x42 ^ 0x50 ^ (0x4d ^ 0x3c);
        KeyTable27.keys[2] = -StringDecoder7.C("\u0405", (byte) 16, 67).length();
        KeyTable27.keys[3] = StringDecoder7.C("\u0405", (byte) 16, 67).length();
        KeyTable27.keys[4] = StringDecoder7.C("\u0405\u0406", (byte) 16, 67).length();
        KeyTable27.keys[5] = (0x39 ^ 0x12) + (0x19 ^ 0x29) - (0x9f ^ 0xbc) + (0x73 ^ 0x3b);
        KeyTable27.keys[6] = -(~0x2b7c & 0x40002b7c);
    }

    private static int modeD;

    static {
        // Keys must be filled before the modes are derived from them, or these reads hit a null
        // array.
        KeyTable27.initKeys();
        // Java uses only the low five bits of each shift distance, so large or negative key values
        // still give a shift from 0 to 31.
        KeyTable27.modeA = KeyTable27.keys[0] >>> KeyTable27.keys[1] | KeyTable27.keys[0] << (KeyTable27.keys[1] ^ KeyTable27.keys[2]) + KeyTable27.keys[3];
        KeyTable27.modeB = (KeyTable27.keys[4] >>> KeyTable27.keys[5] | KeyTable27.keys[4] << (KeyTable27.keys[5] ^ KeyTable27.keys[2]) + KeyTable27.keys[3]) & KeyTable27.keys[2];
        // Integer.reverse mirrors the bit order of the whole 32-bit value.
        KeyTable27.modeD = Integer.reverse(KeyTable27.keys[6]);
        // Maps each enum ordinal to its case number
        KeyTable27.keyModeMap = new int[KeyMode.values().length];
        fill: {
            fillFirst: {
                // Each entry has its own NoSuchFieldError guard, so a missing enum constant skips
                // only its slot, which stays zero.
                try {
                    KeyTable27.keyModeMap[KeyMode.SECOND.ordinal()] = KeyTable27.modeA;
                } catch (NoSuchFieldError e) {
                    break fillFirst;
                }
                "".length();
                if ((0x3f ^ 0x30 ^ (0x69 ^ 0x63)) == 0) {
                    break fill;
                }
            }
            fillSecond: {
                try {
                    KeyTable27.keyModeMap[KeyMode.FIRST.ordinal()] = KeyTable27.modeB;
                } catch (NoSuchFieldError e) {
                    break fillSecond;
                }
                "".length();
                if (-StringDecoder7.A("\u0159\u015a\u015b", (byte) 93, 65).length() >= 0) {
                    break fill;
                }
            }
            fillThird: {
                try {
                    KeyTable27.keyModeMap[KeyMode.THIRD.ordinal()] = KeyTable27.modeD;
                } catch (NoSuchFieldError e) {
                    break fillThird;
                }
                "".length();
                if (StringDecoder7.D("\u04ec\u04ed\u04ee", (byte) 93, 68).length() == 0) {}
            }
        }
    }
}
