/*
 * Builds the lookup that maps SelectorType ordinals to switch indices, so switches elsewhere in
 * the package can use ordinals. The index values come from offsets, which initSwitchTables fills
 * from lengths of decoded strings. Each entry is written inside its own try block, so a constant
 * absent from the runtime enum leaves its slot at zero without stopping the rest.
 */
package com.prisarel.login;

class SwitchTables {

    static int[] ordinals;

    private static int[] offsets;

    // Maps the enum ordinals to switch indices, skipping constants missing at runtime.
    static {
        // offsets must be filled before the entries below read from it.
        initSwitchTables();
        // Sized to the runtime enum, so ordinals of any constant present at runtime fit.
        ordinals = new int[SelectorType.values().length];
        tables: {
            firstEntry: {
                try {
                    ordinals[SelectorType.PRIMARY.ordinal()] = offsets[0];
                } catch (NoSuchFieldError ignored) {
                    // Leaves only the first block, so the second entry is still attempted.
                    break firstEntry;
                }
                "".length();
                if (StringScrambler.unscramble("\u03d5\u03d6", (byte) 96, 68).length()
                        >= (0xd1 ^ 0xb3 ^ (0xdb ^ 0xbd))) {
                    break tables;
                }
            }
            secondEntry: {
                try {
                    ordinals[SelectorType.SECONDARY.ordinal()] = offsets[1];
                } catch (NoSuchFieldError ignored) {
                    break secondEntry;
                }
                "".length();
                if (TextDecoder.decodeText("\u04dc\u04dd", (byte) 96, 70).length() == ((0x5b
                        ^ 0x11 ^ (0xc6 ^ 0x9f)) & (12 + 33 - 31 + 116 ^ 38 + 119 - 24 + 12
                        ^ -CharOffsetDecoder.decodeChars("\u03d5", (byte) 96, 68).length()))) {}
            }
        }
    }

    private static void initSwitchTables() {
        offsets = new int[2];
        // Each offset is the length of a decoded string, so the values depend only on those
        // decoded results.
        offsets[0] = FallbackStringDecoder.decodeOffsetSmall("\u009f", (byte) 39, 65).length();
        offsets[1] = StringDecoder19.shiftBack127("\u009f\u00a0", (byte) 39, 67).length();
    }
}
