/*
 * Builds the ordinal lookup table that switch statements on BinaryChoice use. The table is filled
 * by each constant's ordinal, with codes taken from EnumSwitchTable.switchCodes.
 */
package com.prisarel.login;

class EnumSwitchHolder {
   private static int[] modeIndexes;

   static {
        // The codes are read below, so they must be set first.
        EnumSwitchTable.initSwitchCodes();
        // One slot per constant of the enum as loaded, indexed by ordinal.
        EnumSwitchTable.$SwitchMap$com$prisarel$login$BinaryChoice = new int[BinaryChoice.values().length];
        // Each entry is set by ordinal; constants missing at runtime are skipped.
        l1: {
            l2: {
                try {
                    EnumSwitchTable.$SwitchMap$com$prisarel$login$BinaryChoice[BinaryChoice.FIRST.ordinal()] = EnumSwitchTable.switchCodes[0];
                } catch (NoSuchFieldError e) {
                    break l2;
                }
                "".length();
                // null != null is always false, so control always goes on to the SECOND entry.
                if (null != null) {
                    break l1;
                }
            }
            l3: {
                try {
                    EnumSwitchTable.$SwitchMap$com$prisarel$login$BinaryChoice[BinaryChoice.SECOND.ordinal()] = EnumSwitchTable.switchCodes[1];
                } catch (NoSuchFieldError e) {
                    break l3;
                }
                "".length();
            }
        }
    }

   private static void initModeTables() {
    // Two codes, one per BinaryChoice constant; each is the length of a decoded string rather than
    // the string.
    EnumSwitchTable.switchCodes = new int[2];
    EnumSwitchTable.switchCodes[0] = StringDecoder6.unshiftBy949Alt("\u03d5", (byte) 4, 68).length();
    EnumSwitchTable.switchCodes[1] = StringDecoder11.decodeOffset1212("\u04dc\u04dd", (byte) 4, 70).length();
   }
}
