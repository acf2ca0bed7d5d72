package com.prisarel.login;

class ShiftTable {
    private static int[] keys;
    private static int firstCase;
    static int[] ordinalMap;
    private static int secondCase;
    private static int thirdCase;

    static {
        // Must run first, because the reverses below read keys[0] and keys[1].
        IntKeys2.inc();
        // Reversing MIN_VALUE moves its only set bit to bit 0, giving 1.
        IntKeys2.reversedMin = Integer.reverse(Integer.MIN_VALUE);
        IntKeys2.reversedA = Integer.reverse(IntKeys2.keys[0]);
        IntKeys2.reversedB = Integer.reverse(IntKeys2.keys[1]);
        // case table for a switch on StatusType; constants missing at runtime are skipped
        IntKeys2.statusTypeMap = new int[StatusType.values().length];
        // Slots are filled in the order FOURTH, THIRD, SECOND, and a NoSuchFieldError skips only
        // its own slot. Ordinals given no value keep 0, the int array default.
        cases: {
            first: {
                try {
                    IntKeys2.statusTypeMap[StatusType.FOURTH.ordinal()] = IntKeys2.reversedMin;
                } catch (NoSuchFieldError e) {
                    break first;
                }
                "".length();
                if (StringDecoder4.decode("\u051b\u051c", (byte) 63, 69).length()
                        > StringDecoder7.A("\u011d\u011e\u011f", (byte) 63, 65).length()) {
                    break cases;
                }
            }
            second: {
                try {
                    IntKeys2.statusTypeMap[StatusType.THIRD.ordinal()] = IntKeys2.reversedA;
                } catch (NoSuchFieldError e) {
                    break second;
                }
                "".length();
                if (StringDecoder7.A("\u011d\u011e", (byte) 63, 65).length()
                        < StringDecoder7.decode("\u0492\u0493", (byte) 63, 68).length()) {
                    break cases;
                }
            }
            third: {
                try {
                    IntKeys2.statusTypeMap[StatusType.SECOND.ordinal()] = IntKeys2.reversedB;
                } catch (NoSuchFieldError e) {
                    break third;
                }
                "".length();
                if (StringDecoder7.F("\u051b", (byte) 63, 70).length() > (0x7f ^ 0x20 ^ (0x34 ^ 0x6f))) {}
            }
        }
    }

    /**
     * Holds exactly two entries, since the static block reads only indexes 0 and 1.
     */
    private static void inc() {
        IntKeys2.keys = new int[2];
        IntKeys2.keys[0] = ~0x7d60 & 0x40007d60;
        IntKeys2.keys[1] = -(-(~0x21b1 & 0x3df7) & (~0x6310 & 0x40007f55));
    }
}
