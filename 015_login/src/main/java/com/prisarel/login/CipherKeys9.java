/*
 * Builds KeyTable11's ordinal lookup table for OptionType when this class is first loaded. The
 * static block has KeyTable11.initKeys fill seven base values, derives three keys from them, and
 * stores one key at the ordinal of each of OptionType's FIRST, SECOND and THIRD. Each store is
 * guarded, so a constant missing at run time leaves its slot at zero.
 */
package com.prisarel.login;

class CipherKeys9 {

    private static int[] keys;
    private static int reversedKey;
    private static int rotatedKey;
    static int[] codes;
    private static int maskedKey;

    // Fills the ordinal lookup table for OptionType.
    static {
        KeyTable11.initKeys();
        // Rotates keys[0] right by keys[1] bits: an int shift by -n uses only the low five bits,
        // so it acts as a left shift by 32 - n; with n = 8 the low 8 bits move to the top.
        KeyTable11.keyOne = KeyTable11.keys[0] >>> KeyTable11.keys[1] | KeyTable11.keys[0] << -KeyTable11.keys[1];
        // Bit reversal moves bit 0 to bit 31, so reversing 1 gives Integer.MIN_VALUE.
        KeyTable11.keyThree = Integer.reverse(KeyTable11.keys[2]);
        // Mixes keys[3] with a right shift by keys[4] and a left shift by (keys[4] ^ keys[5]) +
        // keys[6], both counts taken mod 32, then masks the result with keys[5].
        KeyTable11.keyFour = (KeyTable11.keys[3] >>> KeyTable11.keys[4] | KeyTable11.keys[3] << (KeyTable11.keys[4] ^ KeyTable11.keys[5]) + KeyTable11.keys[6]) & KeyTable11.keys[5];
        // Sized from the enum as loaded, so every ordinal has a slot; any slot not stored below
        // stays 0.
        KeyTable11.$SwitchMap$com$prisarel$login$OptionType = new int[OptionType.values().length];
        l1: {
            l2: {
                try {
                    KeyTable11.$SwitchMap$com$prisarel$login$OptionType[OptionType.FIRST.ordinal()] = KeyTable11.keyOne;
                } catch (NoSuchFieldError e) {
                    // NoSuchFieldError means the loaded OptionType lacks FIRST; its slot is
                    // skipped and the SECOND store still runs.
                    break l2;
                }
                "".length();
                // When this constant comparison holds, the whole block exits at once and the
                // SECOND and THIRD slots keep 0.
                if ((0x93 ^ 0x89 ^ (0x54 ^ 0x4a)) <= ((0xd ^ 0x67 ^ (0x35 ^ 0x18)) & (52 + 135 - 68 + 87
                        ^ 95 + 35 - 89 + 96
                        ^ -StringDecoder7.C("\u0549", (byte) 124, 67).length()))) {
                    break l1;
                }
            }
            l3: {
                try {
                    KeyTable11.$SwitchMap$com$prisarel$login$OptionType[OptionType.SECOND.ordinal()] = KeyTable11.keyThree;
                } catch (NoSuchFieldError e) {
                    break l3;
                }
                "".length();
                // If this equality holds, the THIRD store is skipped and its slot keeps 0.
                if (((6 ^ 0x16) & ~(0x2f ^ 0x3f))
                        == StringDecoder7.F("\u0558", (byte) 124, 70).length()) {
                    break l1;
                }
            }
            l4: {
                try {
                    KeyTable11.$SwitchMap$com$prisarel$login$OptionType[OptionType.THIRD.ordinal()] = KeyTable11.keyFour;
                } catch (NoSuchFieldError e) {
                    break l4;
                }
                "".length();
                // The body is empty, so this check only evaluates its decoded-string calls.
                if (((184 + 1 - 10 + 78 ^ 26 + 105 - 98 + 139)
                        & (StringDecoder7.C("\u0549\u054a\u054b", (byte) 124, 67).length() ^ (0xe9 ^ 0xbb)
                        ^ -StringDecoder7.D("\u0549", (byte) 124, 68).length())) != 0) {}
            }
        }
    }

    /**
     * Writes into KeyTable11.keys, not into this class's own keys field; slot 5 is a negated
     * decoded-string length and slot 6 a plain one.
     */
    private static void initKeys() {
        KeyTable11.keys = new int[7];
        KeyTable11.keys[0] = -(~0x4630 & 0x56ff) & (~0x110 & 0x51de);
        KeyTable11.keys[1] = 160 + 67 - 62 + 9;
        KeyTable11.keys[2] = -(~0x4110 & 0x75fb) & (~0x4a01 & 0x40007eeb);
        KeyTable11.keys[3] = 0xd0 ^ 0x8c ^ (0x71 ^ 0x21);
        KeyTable11.keys[4] = 134 + 172 - 211 + 85 ^ 83 + 56 - 35 + 46;
        KeyTable11.keys[5] = -StringDecoder7.F("\u0537", (byte) 91, 70).length();
        KeyTable11.keys[6] = StringDecoder7.D("\u04e6", (byte) 91, 68).length();
    }

}
