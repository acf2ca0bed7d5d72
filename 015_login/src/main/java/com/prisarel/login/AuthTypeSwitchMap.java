/*
 * Fills a static table mapping each AuthType ordinal to an integer, and keeps the table and its
 * three values in KeyTable27. The static initializer has KeyTable27 fill its keys, derives the
 * values from them, then writes PRIMARY, SECONDARY and TERTIARY in turn. A constant missing from
 * the runtime enum skips only its own slot, which stays zero.
 */
package com.prisarel.login;

class AuthTypeSwitchMap {

    private static int keyBaseValue;
    private static int[] keyConstants;
    private static int reversedKeyA;
    static int[] lookupValues;
    static {
        // Must run first, since the next three lines index into KeyTable27.keys.
        KeyTable27.initKeys();
        // The right half shifts keys[0] by keys[1] mod 32, since Java keeps only the low five bits
        // of a shift count; the left shift distance is (keys[1] XOR keys[2]) plus keys[3], as +
        // binds tighter than <<.
        KeyTable27.keyRotated = KeyTable27.keys[0] >>> KeyTable27.keys[1] | KeyTable27.keys[0] << (KeyTable27.keys[1] ^ KeyTable27.keys[2]) + KeyTable27.keys[3];
        KeyTable27.keyMasked = (KeyTable27.keys[4] >>> KeyTable27.keys[5] | KeyTable27.keys[4] << (KeyTable27.keys[5] ^ KeyTable27.keys[2]) + KeyTable27.keys[3]) & KeyTable27.keys[2];
        KeyTable27.keyReversed = Integer.reverse(KeyTable27.keys[6]);
        // Sized from AuthType.values() at runtime, so every ordinal has a slot.
        KeyTable27.$SwitchMap$com$prisarel$login$AuthType = new int[AuthType.values().length];
        // fill the switch map for each constant of the enum
        fill: {
            mapPrimary: {
                try {
                    KeyTable27.$SwitchMap$com$prisarel$login$AuthType[AuthType.PRIMARY.ordinal()] = KeyTable27.keyRotated;
                } catch (NoSuchFieldError e) {
                    break mapPrimary;
                }
                "".length();
                if ((63 ^ 48 ^ (105 ^ 99)) == 0) {
                    break fill;
                }
            }
            mapSecondary: {
                try {
                    KeyTable27.$SwitchMap$com$prisarel$login$AuthType[AuthType.SECONDARY.ordinal()] = KeyTable27.keyMasked;
                } catch (NoSuchFieldError e) {
                    break mapSecondary;
                }
                "".length();
                if (-StringDecoder7.B("\u00d3\u00d4\u00d5", (byte)26, 66).length() >= 0) {
                    break fill;
                }
            }
            mapTertiary: {
                try {
                    KeyTable27.$SwitchMap$com$prisarel$login$AuthType[AuthType.TERTIARY.ordinal()] = KeyTable27.keyReversed;
                } catch (NoSuchFieldError e) {
                    break mapTertiary;
                }
                "".length();
                if (StringDecoder7.F("\u04f6\u04f7\u04f8", (byte)26, 70).length() == 0) {}
            }
        }
    }

    /**
     * Fills a seven-entry key array: keys[2] and keys[3] are the negated and plain length of the
     * same StringDecoder7 call, and keys[0] is 148 XOR 156 = 8.
     */
    private static void initKeyConstants() {
        KeyTable27.keys = new int[7];
        KeyTable27.keys[0] = 148 ^ 156;
        KeyTable27.keys[1] = 66 ^ 80 ^ (77 ^ 60);
        KeyTable27.keys[2] = -StringDecoder7.E("\u0545", (byte)105, 69).length();
        KeyTable27.keys[3] = StringDecoder7.E("\u0545", (byte)105, 69).length();
        KeyTable27.keys[4] = StringDecoder7.B("\u0171\u0172", (byte)105, 66).length();
        KeyTable27.keys[5] = (57 ^ 18) + (25 ^ 41) - (159 ^ 188) + (115 ^ 59);
        KeyTable27.keys[6] = -(~11132 & 1073752956);
    }
}
