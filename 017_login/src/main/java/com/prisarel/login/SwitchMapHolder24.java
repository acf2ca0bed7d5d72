/*
 * Builds, when the class loads, the table that maps each StatusType constant's ordinal to a switch
 * case code, keeping both the table and the codes in StatusSwitchMap3 fields.
 * StatusSwitchMap3.initSwitchCodes runs first because every table entry is copied from
 * switchCodes, so the codes must be in place before the table is filled. The table is sized from
 * StatusType.values(), so it always has one slot per constant present at run time.
 */
package com.prisarel.login;

class SwitchMapHolder24 {
    static int[] switchMap;

    private static int[] cachedKeys;

    static {
        StatusSwitchMap3.initSwitchCodes();
        // Fills the ordinal-to-case table used when switching over StatusType
        StatusSwitchMap3.$SwitchMap$com$prisarel$login$StatusType = new int[StatusType.values().length];
        // Each constant gets its own try block, so a NoSuchFieldError for one missing enum
        // constant skips only that entry and leaves its slot at zero, while the remaining entries
        // are still written.
        fill: {
            firstEntry: {
                try {
                    StatusSwitchMap3.$SwitchMap$com$prisarel$login$StatusType[StatusType.SECONDARY.ordinal()] = StatusSwitchMap3.switchCodes[0];
                } catch (NoSuchFieldError e) {
                    break firstEntry;
                }
                "".length();
                if (((0xf3 ^ 0x93 ^ (0x5a ^ 0x65)) & (128 + 36 - 135 + 168 ^ 75 + 121 - 103 + 61
                        ^ -ShiftDecoder.decode("", (byte) 2, 70).length())) < 0) {
                    break fill;
                }
            }
            secondEntry: {
                try {
                    StatusSwitchMap3.$SwitchMap$com$prisarel$login$StatusType[StatusType.PRIMARY.ordinal()] = StatusSwitchMap3.switchCodes[1];
                } catch (NoSuchFieldError e) {
                    break secondEntry;
                }
                "".length();
                if (null != null) {
                    break fill;
                }
            }
            thirdEntry: {
                try {
                    StatusSwitchMap3.$SwitchMap$com$prisarel$login$StatusType[StatusType.TERTIARY.ordinal()] = StatusSwitchMap3.switchCodes[2];
                } catch (NoSuchFieldError e) {
                    break thirdEntry;
                }
                "".length();
            }
        }
    }

    /**
     * Allocates three codes, one for each entry the static block writes, and sets each one from
     * the length of the string a decoder call returns.
     */
    private static void initSwitchTables() {
        StatusSwitchMap3.switchCodes = new int[3];
        StatusSwitchMap3.switchCodes[0] = StringDecrypter2.decodeShift1212B("", (byte) 29, 70).length();
        StatusSwitchMap3.switchCodes[1] = StringDecoder9.decodeOffsetXLAlt("", (byte) 29, 71).length();
        StatusSwitchMap3.switchCodes[2] = StringDecoder9.decodeOffsetXLAlt("", (byte) 29, 71).length();
    }
}
