/*
 * A static initializer builds an EntryType lookup table sized to the enum. It first fills
 * EntrySwitchMap.switchCounts, then copies its two values into the PRIMARY and SECONDARY ordinal
 * slots.
 */
package com.prisarel.login;

class SwitchMapHolderA2 {
    static int[] offsets;

    static {
        EntrySwitchMap.initLengths();
        EntrySwitchMap.$SwitchMap$com$prisarel$login$EntryType = new int[EntryType.values().length];
        mapping: {
            primaryCase: {
                try {
                    // If the constant is missing at runtime, NoSuchFieldError leaves this slot at
                    // zero and control moves on to the SECONDARY case.
                    EntrySwitchMap.$SwitchMap$com$prisarel$login$EntryType[EntryType.PRIMARY.ordinal()] = EntrySwitchMap.switchCounts[0];
                } catch (NoSuchFieldError e) {
                    break primaryCase;
                }
                "".length();
                // When this test holds, control leaves the whole mapping block and the SECONDARY
                // slot stays zero.
                if (((102 + 78 - 90 + 101 ^ 81 + 127 - 170 + 110) & (0xe ^ 0x1f ^ (0x6e ^ 0x54)
                        ^ -StringDecoder6.decode("\u04dc", (byte) 124, 70).length()))
                        < 0) {
                    break mapping;
                }
            }
            secondaryCase: {
                try {
                    EntrySwitchMap.$SwitchMap$com$prisarel$login$EntryType[EntryType.SECONDARY.ordinal()] = EntrySwitchMap.switchCounts[1];
                } catch (NoSuchFieldError e) {
                    break secondaryCase;
                }
                "".length();
                if ((0x91 ^ 0xa3 ^ (0x2e ^ 0x18))
                        != (StringDecoder21.decodeAlt("\u04dc\u04dd\u04de", (byte) 124, 71)
                        .length() ^ (0x2b ^ 0x2c))) {
                    // Intentional empty block
                }
            }
        }
    }

    private static void initLengths() {
        // Fills a two-element array with the lengths of two decoded strings.
        EntrySwitchMap.switchCounts = new int[2];
        EntrySwitchMap.switchCounts[0] = StringCipherUtils.decodeVariant("\u03d5", (byte) 11, 69).length();
        EntrySwitchMap.switchCounts[1] = StringCipherUtils.decodeAlt("\u04dc\u04dd", (byte) 11, 71).length();
    }
}
