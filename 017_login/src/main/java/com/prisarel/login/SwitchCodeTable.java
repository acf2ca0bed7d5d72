/*
 * Builds a SwitchKind ordinal-to-case table the same way for two constants, ALPHA and BETA. Each
 * gets an entry from the lengths array. A NoSuchFieldError skips only that constant, and a
 * successful guard on ALPHA's block stops the chain so BETA's slot stays 0.
 */
package com.prisarel.login;

class SwitchCodeTable {

    static int[] lengths;
    static final int[] $SwitchMap$com$prisarel$login$SwitchKind;

    static {
        // Must run before the table is filled, because both assignments read lengths.
        initLengths();
        $SwitchMap$com$prisarel$login$SwitchKind = new int[SwitchKind.values().length];
        // Maps each constant's ordinal to its case index; the string checks are opaque guards.
        l1: {
            l2: {
                try {
                    $SwitchMap$com$prisarel$login$SwitchKind[SwitchKind.ALPHA.ordinal()] = SwitchCodeTable.lengths[0];
                } catch (NoSuchFieldError e) {
                    break l2;
                }
                "".length();
                if (StringCipher.restore("\u04dc\u04dd", (byte) 79, 70).length()
                        >= (0xd1 ^ 0xb3 ^ (0xdb ^ 0xbd))) {
                    break l1;
                }
            }
            l3: {
                try {
                    $SwitchMap$com$prisarel$login$SwitchKind[SwitchKind.BETA.ordinal()] = SwitchCodeTable.lengths[1];
                } catch (NoSuchFieldError e) {
                    break l3;
                }
                "".length();
                // The right side reduces to 19 & (19 ^ -length), since 0x4a ^ 0x59 and 130 ^ 145
                // both give 19. The empty body means control simply leaves both blocks.
                if (StringScrambler.reveal("\u04dc\u04dd", (byte) 79, 71).length() == ((0x5b
                        ^ 0x11 ^ (0xc6 ^ 0x9f)) & (12 + 33 - 31 + 116 ^ 38 + 119 - 24 + 12
                        ^ -StringMask.unmask("\u03d5", (byte) 79, 68).length()))) {}
            }
        }
    }

    /**
     * Each call replaces lengths with a new two-entry array built from two helper string lengths.
     */
    static void initLengths() {
        lengths = new int[2];
        lengths[0] = CharsetHelper.unmask("\u03d5", (byte) 118, 68).length();
        lengths[1] = StringDecoderE.unscramble("\u03d5\u03d6", (byte) 118, 69).length();
    }

}
