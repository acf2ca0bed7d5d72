/*
 * A static block fills EnumSwitchMap's SwitchMode table. It first calls
 * EnumSwitchMap.initDecodedLengths, then sizes the table by SwitchMode.values() and copies
 * decodedLengths entries into the PRIMARY and SECONDARY ordinal slots. initSwitchMaps separately
 * refills decodedLengths with two string lengths.
 */
package com.prisarel.login;

import com.prisarel.login.bungee.EnumSwitchMap;

class SwitchMapHolder3 {

    static int[] switchIndexes;
    private static int[] unusedIndexes;

    // Fills the enum switch table; constants missing at runtime are skipped
    static {
        EnumSwitchMap.initDecodedLengths();
        EnumSwitchMap.$SwitchMap$com$prisarel$login$SwitchMode = new int[SwitchMode.values().length];
        initMaps: {
            mapPrimary: {
                try {
                    // Sizing by values().length keeps every ordinal in range. A NoSuchFieldError
                    // leaves that slot at zero and skips to the next labelled block.
                    EnumSwitchMap.$SwitchMap$com$prisarel$login$SwitchMode[SwitchMode.PRIMARY.ordinal()] = EnumSwitchMap.decodedLengths[0];
                } catch (NoSuchFieldError e) {
                    break mapPrimary;
                }
                "".length();
                if ((0xa5 ^ 0xa0) <= 0) {
                    break initMaps;
                }
            }
            mapSecondary: {
                try {
                    // Reads decodedLengths[1], so decodedLengths must hold at least two entries by
                    // now.
                    EnumSwitchMap.$SwitchMap$com$prisarel$login$SwitchMode[SwitchMode.SECONDARY.ordinal()] = EnumSwitchMap.decodedLengths[1];
                } catch (NoSuchFieldError e) {
                    break mapSecondary;
                }
                "".length();
                if (TextDecoder.decode("\u009f\u00a0", (byte) 116, 67).length()
                        < StringDecoderA.decodeChars("\u04dc", (byte) 116, 71).length()) {}
            }
        }
    }

    /**
     * Replaces decodedLengths with a new two-slot array, matching indexes 0 and 1 read by the
     * static block.
     */
    private static void initSwitchMaps() {
        EnumSwitchMap.decodedLengths = new int[2];

        EnumSwitchMap.decodedLengths[0] = StringDecoder6.unshiftBy949Alt("\u03d5", (byte) 7, 68).length();
        EnumSwitchMap.decodedLengths[1] = StringDecoder19.shiftBack1212Alt("\u04dc\u04dd", (byte) 7, 71).length();
    }

}
