/*
 * Maps ModeType constants to switch codes when the class loads. switchCodes is filled first, then
 * an array sized to ModeType receives the codes for PRIMARY and SECONDARY at their ordinals.
 */
package com.prisarel.login;

class EnumSwitchTable {
    static final int[] $SwitchMap$com$prisarel$login$ModeType;
    static int[] switchCodes;

    static {
        // Must come before the reads below; otherwise switchCodes is still null and class
        // initialization fails.
        initSwitchCodes();
        $SwitchMap$com$prisarel$login$ModeType = new int[ModeType.values().length];
        mapping: {
            firstCase: {
                try {
                    $SwitchMap$com$prisarel$login$ModeType[ModeType.PRIMARY.ordinal()] = EnumSwitchTable.switchCodes[0];
                } catch (NoSuchFieldError e) {
                    break firstCase;
                }
                "".length();
                if (null != null) {
                    break mapping;
                }
            }
            secondCase: {
                try {
                    $SwitchMap$com$prisarel$login$ModeType[ModeType.SECONDARY.ordinal()] = EnumSwitchTable.switchCodes[1];
                } catch (NoSuchFieldError e) {
                    break secondCase;
                }
                "".length();
            }
        }
    }

    /**
     * Each call replaces switchCodes with a fresh two-slot array, so later calls overwrite earlier
     * codes.
     */
    static void initSwitchCodes() {
        switchCodes = new int[2];
        switchCodes[0] = StringDecoder12.decodeShift1212Alt("\u04dc", (byte) 101, 71).length();
        switchCodes[1] = FallbackStringDecoder.decodeOffsetXLAlt("\u04dc\u04dd", (byte) 101, 71).length();
    }
}
