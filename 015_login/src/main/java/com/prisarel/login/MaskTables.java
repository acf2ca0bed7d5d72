/*
 * Builds one static table, lookup, that maps LookupKind ordinals to three masks derived when the
 * class loads. initConstants fills seven constants, and the three masks are computed from them.
 * Each mask is then stored under one constant's ordinal, and a missing constant skips only its own
 * store.
 */
package com.prisarel.login;

class MaskTables {

    private static int maskA;
    private static int maskB;

    static int[] lookup;

    private static int[] tableConstants;
    private static int rotatedMask;

    private static void initConstants() {
        tableConstants = new int[7];
        tableConstants[0] = 0x94 ^ 0x9c;
        tableConstants[1] = 0x42 ^ 0x50 ^ (0x4d ^ 0x3c);
        tableConstants[2] = -StringDecoder7.A("\u0195", (byte) 123, 65).length();
        tableConstants[3] = StringDecoder7.F("\u0557", (byte) 123, 70).length();
        tableConstants[4] = StringDecoder7.B("\u0195\u0196", (byte) 123, 66).length();
        tableConstants[5] = (0x39 ^ 0x12) + (0x19 ^ 0x29) - (0x9f ^ 0xbc) + (0x73 ^ 0x3b);
        tableConstants[6] = -(~0x2b7c & 0x40002b7c);
    }

    static {
        initConstants();
        // tableConstants[0] is 0x94 ^ 0x9c = 8 and [1] is 0x12 ^ 0x71 = 99; a shift of 99 uses 99
        // & 31 = 3, so the right-shift term is 1.
        maskA = tableConstants[0] >>> tableConstants[1] | tableConstants[0] << (tableConstants[1] ^ tableConstants[2]) + tableConstants[3];
        // tableConstants[5] is 43 + 48 - 35 + 72 = 128, which becomes a shift of 0, so the
        // right-shift term is tableConstants[4] itself before the OR and the mask.
        rotatedMask = (tableConstants[4] >>> tableConstants[5] | tableConstants[4] << (tableConstants[5] ^ tableConstants[2]) + tableConstants[3]) & tableConstants[2];
        // ~0x2b7c & 0x40002b7c leaves 0x40000000, and negating gives 0xC0000000; reversing its two
        // top bits yields maskB = 3.
        maskB = Integer.reverse(tableConstants[6]);
        // ordinal-to-case table; the trailing branches never jump out early
        lookup = new int[LookupKind.values().length];
        done: {
            firstEntry: {
                try {
                    // LookupKind.SECOND, not FIRST, receives maskA; FIRST gets rotatedMask below.
                    lookup[LookupKind.SECOND.ordinal()] = maskA;
                } catch (NoSuchFieldError ignored) {
                    break firstEntry;
                }
                "".length();
                // 0x0f ^ 0x0a is 5, so this test is false and secondEntry always runs.
                if ((0x3f ^ 0x30 ^ (0x69 ^ 0x63)) == 0) {
                    break done;
                }
            }
            secondEntry: {
                try {
                    lookup[LookupKind.FIRST.ordinal()] = rotatedMask;
                } catch (NoSuchFieldError ignored) {
                    break secondEntry;
                }
                "".length();
                // A negated length is >= 0 only when the length is 0, which would skip the THIRD
                // store.
                if (-StringDecoder7.A("\u00d1\u00d2\u00d3", (byte) 25, 65).length() >= 0) {
                    break done;
                }
            }
            thirdEntry: {
                try {
                    lookup[LookupKind.THIRD.ordinal()] = maskB;
                } catch (NoSuchFieldError ignored) {
                    break thirdEntry;
                }
                "".length();
                if (StringDecoder7.A("\u00d1\u00d2\u00d3", (byte) 25, 65).length() == 0) {}
            }
        }
    }
}
