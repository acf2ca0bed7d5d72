/*
 * Fills EnumSwitchMap2's shared tables while the class loads. It builds the key table and derives
 * keyPrimary. It then sizes switchMap to the StateType constants and writes one value at the
 * PRIMARY ordinal and another at the SECONDARY ordinal. Any slot it does not write stays 0.
 */
package com.prisarel.login;

class KeyTable28 {

    private static int[] keys;
    static int[] codes;

    static {
        EnumSwitchMap2.initKeys();
        // Integer.MIN_VALUE has only bit 31 set, so reversing it gives 1.
        EnumSwitchMap2.reverseMinValue = Integer.reverse(Integer.MIN_VALUE);
        // Shifting right by n and left by -n rotates right by n, because int shift distances are
        // taken mod 32.
        EnumSwitchMap2.keyPrimary = (EnumSwitchMap2.keyTable[0] >>> EnumSwitchMap2.keyTable[1]
                | EnumSwitchMap2.keyTable[0] << -EnumSwitchMap2.keyTable[1])
                & EnumSwitchMap2.keyTable[2];
        // maps enum ordinals to switch case numbers
        EnumSwitchMap2.switchMap = new int[StateType.values().length];
        mapping: {
            firstEntry: {
                try {
                    EnumSwitchMap2.switchMap[StateType.PRIMARY.ordinal()] = EnumSwitchMap2.reverseMinValue;
                } catch (NoSuchFieldError e) {
                    break firstEntry;
                }
                "".length();
                if (((0xDE ^ 0xA0 ^ (0xF9 ^ 0xAD)) & (66 + 98 - 111 + 89 ^ 153 + 79 - 147 + 79
                        ^ -StringDecoder7.F("\u04f8", (byte) 28, 70).length()))
                        < -StringDecoder7.B("\u00d7", (byte) 28, 66).length()) {
                    // When this condition holds, the SECONDARY slot is never written and stays 0.
                    break mapping;
                }
            }
            secondEntry: {
                try {
                    EnumSwitchMap2.switchMap[StateType.SECONDARY.ordinal()] = EnumSwitchMap2.keyPrimary;
                } catch (NoSuchFieldError e) {
                    break secondEntry;
                }
                "".length();
                if (((0x8E ^ 0xB6 ^ (0x3A ^ 0x2C)) & (6 + 84 - -12 + 75 ^ 61 + 58 - 35 + 75
                        ^ -StringDecoder7.C("\u0429", (byte) 28, 67).length())) != 0) {}
            }
        }
    }

    private static void initKeys() {
        EnumSwitchMap2.keyTable = new int[3];
        EnumSwitchMap2.keyTable[0] = 0x88 ^ 0x8C;
        EnumSwitchMap2.keyTable[1] = 23 + 95 - 71 + 129 ^ 4 + 36 - 19 + 124;
        EnumSwitchMap2.keyTable[2] = -StringDecoder7.C("\u0450", (byte) 41, 67).length();
    }
}
