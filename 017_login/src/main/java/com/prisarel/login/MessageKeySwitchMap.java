/*
 * Builds an int table indexed by MessageKey ordinal that holds a case number for each of five
 * constants, ALPHA through EPSILON. The static block first fills MessageKeySwitchTable.ordinals,
 * then writes one entry per listed constant into a table sized to the MessageKey loaded at
 * runtime. Each write sits in its own labeled block whose NoSuchFieldError handler skips only that
 * constant. The table still loads when the runtime MessageKey lacks one of these constants.
 */
package com.prisarel.login;

class MessageKeySwitchMap {
    private static int[] ordinalCache;
    static int[] switchValues;

    // Fills the MessageKey switch table; constants missing at runtime are skipped.
    static {
        // The case numbers must exist before the blocks below read MessageKeySwitchTable.ordinals
        // by index, because reading it while it is still null would throw NullPointerException,
        // which nothing here catches.
        MessageKeySwitchTable.initOrdinals();
        // Sizing the table by values().length lets any ordinal of the loaded enum index it safely,
        // and slots for constants not written below stay 0.
        MessageKeySwitchTable.$SwitchMap$com$prisarel$login$MessageKey = new int[MessageKey.values().length];
        fill: {
            alphaCase: {
                try {
                    // For example, if ALPHA had ordinal 2, slot 2 would receive ordinals[0]; a
                    // missing ALPHA raises NoSuchFieldError and only this entry is skipped.
                    MessageKeySwitchTable.$SwitchMap$com$prisarel$login$MessageKey[MessageKey.ALPHA.ordinal()] = MessageKeySwitchTable.ordinals[0];
                } catch (NoSuchFieldError e) {
                    break alphaCase;
                }
                "".length();
                if (TextDecoder.restore("\u04dc", (byte) 61, 70).length()
                        > StringDecoder.decode("\u03d5\u03d6", (byte) 61, 68).length()) {
                    break fill;
                }
            }
            betaCase: {
                try {
                    MessageKeySwitchTable.$SwitchMap$com$prisarel$login$MessageKey[MessageKey.BETA.ordinal()] = MessageKeySwitchTable.ordinals[1];
                } catch (NoSuchFieldError e) {
                    break betaCase;
                }
                "".length();
                if (StringRestorer.unshift("\u009f\u00a0", (byte) 61, 67).length()
                        > StringUnmasker.unscramble("\u03d5\u03d6", (byte) 61, 69).length()) {
                    break fill;
                }
            }
            gammaCase: {
                try {
                    MessageKeySwitchTable.$SwitchMap$com$prisarel$login$MessageKey[MessageKey.GAMMA.ordinal()] = MessageKeySwitchTable.ordinals[2];
                } catch (NoSuchFieldError e) {
                    break gammaCase;
                }
                "".length();
                if (-StringUnmasker.unmask("\u009f", (byte) 61, 65).length()
                        >= ((0x4d ^ 0x57) & ~(0x58 ^ 0x42))) {
                    break fill;
                }
            }
            deltaCase: {
                try {
                    MessageKeySwitchTable.$SwitchMap$com$prisarel$login$MessageKey[MessageKey.DELTA.ordinal()] = MessageKeySwitchTable.ordinals[3];
                } catch (NoSuchFieldError e) {
                    break deltaCase;
                }
                "".length();
                if ((0x57 ^ 0x53) <= 0) {
                    break fill;
                }
            }
            epsilonCase: {
                try {
                    MessageKeySwitchTable.$SwitchMap$com$prisarel$login$MessageKey[MessageKey.EPSILON.ordinal()] = MessageKeySwitchTable.ordinals[4];
                } catch (NoSuchFieldError e) {
                    break epsilonCase;
                }
                "".length();
                if (StringDecoder.unshift("\u009f\u00a0\u00a1", (byte) 61, 67).length()
                        <= 0) {}
            }
        }
    }

    /**
     * Allocates five slots, one for each constant the static block maps, and fills them from
     * decoded string lengths and constant expressions.
     */
    private static void initOrdinals() {
        MessageKeySwitchTable.ordinals = new int[5];
        MessageKeySwitchTable.ordinals[0] = StringDescrambler.decode("\u03d5", (byte) 55, 68)
                .length();
        MessageKeySwitchTable.ordinals[1] = StringRevealer.restore("\u04dc\u04dd",
                (byte) 55, 70).length();
        MessageKeySwitchTable.ordinals[2] = StringDescrambler.restore("\u04dc\u04dd\u04de",
                (byte) 55, 70).length();
        MessageKeySwitchTable.ordinals[3] = 0 ^ 4;
        // ^ is left-associative, so the first two literals are combined before the result is XORed
        // with the parenthesised pair.
        MessageKeySwitchTable.ordinals[4] = 0xb3 ^ 0x83 ^ (0x57 ^ 0x62);
    }
}
