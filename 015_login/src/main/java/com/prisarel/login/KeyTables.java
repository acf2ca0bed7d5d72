/*
 * Runs once at class load to derive key values on KeyTable11 and to fill its switch table. The
 * table maps Choice constants to those keys, so code that switches on Choice can look up a key by
 * ordinal. initKeys must run first because every derived value reads KeyTable11.keys.
 */
package com.prisarel.login;

class KeyTables {
    static int[] lookupTable;
    private static int rotatedKey;
    private static int[] keyValues;
    private static int mixedKey;
    private static int reversedKey;

    static {
        // Must come before the lines below, which all read the keys array it fills.
        KeyTable11.initKeys();
        // Rotates keys[0] right by keys[1] bits: the left shift by the negated count supplies the
        // bits that the unsigned right shift pushes out.
        KeyTable11.keyOne = KeyTable11.keys[0] >>> KeyTable11.keys[1] | KeyTable11.keys[0] << -KeyTable11.keys[1];
        // Bit-reverses keys[2], so bit 0 becomes bit 31.
        KeyTable11.keyThree = Integer.reverse(KeyTable11.keys[2]);
        // Combines keys[3] shifted right with keys[3] shifted left by a count built from keys[4]
        // to keys[6], then keeps only the bits set in keys[5].
        KeyTable11.keyFour = (KeyTable11.keys[3] >>> KeyTable11.keys[4] | KeyTable11.keys[3] << (KeyTable11.keys[4] ^ KeyTable11.keys[5]) + KeyTable11.keys[6]) & KeyTable11.keys[5];
        // Sized to the number of Choice constants, so every ordinal is a valid index; a slot that
        // is not assigned stays zero.
        KeyTable11.switchMap = new int[Choice.values().length];
        // Fills the switch table; a missing enum constant is skipped
        outer: {
            firstCase: {
                // NoSuchFieldError is caught when the constant is absent from the Choice class at
                // run time, leaving that slot at zero.
                try {
                    KeyTable11.switchMap[Choice.FIRST.ordinal()] = KeyTable11.keyOne;
                }
                catch (NoSuchFieldError e) {
                    break firstCase;
                }
                "".length();
                if ((0x93 ^ 0x89 ^ (0x54 ^ 0x4a)) <= ((0xd ^ 0x67 ^ (0x35 ^ 0x18)) & (52 + 135 - 68 + 87 ^ 95 + 35 - 89 + 96 ^ -StringDecoder7.C("", (byte) 57, 67).length()))) {
                    break outer;
                }
            }
            secondCase: {
                try {
                    KeyTable11.switchMap[Choice.SECOND.ordinal()] = KeyTable11.keyThree;
                }
                catch (NoSuchFieldError e) {
                    break secondCase;
                }
                "".length();
                if (((6 ^ 0x16) & ~(0x2f ^ 0x3f)) == StringDecoder7.C("", (byte) 57, 67).length()) {
                    break outer;
                }
            }
            thirdCase: {
                try {
                    KeyTable11.switchMap[Choice.THIRD.ordinal()] = KeyTable11.keyFour;
                }
                catch (NoSuchFieldError e) {
                    break thirdCase;
                }
                "".length();
                if (((184 + 1 - 10 + 78 ^ 26 + 105 - 98 + 139) & (StringDecoder7.A("", (byte) 57, 65).length() ^ (0xe9 ^ 0xbb) ^ -StringDecoder7.D("", (byte) 57, 68).length())) != 0) {}
            }
        }
    }
}
