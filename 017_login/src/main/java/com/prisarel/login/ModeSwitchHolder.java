/*
 * Fills the ordinal lookup table used by switch statements on LoginMode. PRIMARY and SECONDARY get
 * codes from ActionSwitchMap2.ordinalIndexes.
 */
package com.prisarel.login;

class ModeSwitchHolder {
   private static int[] unusedIndexes;
   static int[] modeIndexes;

   static {
        // The codes are read by the assignments below, so they are loaded first.
        ActionSwitchMap2.initOrdinalIndexes();
        // One slot per LoginMode constant; an unfilled slot stays 0.
        ActionSwitchMap2.$SwitchMap$com$prisarel$login$LoginMode = new int[LoginMode.values().length];
        // Each entry is set by ordinal; constants missing at runtime are skipped.
        l1: {
            l2: {
                try {
                    ActionSwitchMap2.$SwitchMap$com$prisarel$login$LoginMode[LoginMode.PRIMARY.ordinal()] = ActionSwitchMap2.ordinalIndexes[0];
                } catch (NoSuchFieldError e) {
                    break l2;
                }
                "".length();
                // 0x70 ^ 1 is 0x71 and 0x13 ^ 0x66 is 0x75, and their XOR is 4, not zero, so this
                // never leaves the block and SECONDARY is always attempted.
                if ((0x70 ^ 1 ^ (0x13 ^ 0x66)) == 0) {
                    break l1;
                }
            }
            l3: {
                try {
                    ActionSwitchMap2.$SwitchMap$com$prisarel$login$LoginMode[LoginMode.SECONDARY.ordinal()] = ActionSwitchMap2.ordinalIndexes[1];
                } catch (NoSuchFieldError e) {
                    break l3;
                }
                "".length();
                // The if body is empty, so this comparison of 4 against a decoded length changes
                // nothing beyond calling the decoder.
                if ((0xc0 ^ 0xc4)
                        <= KeyedStringDecoder.decode("\u009f\u00a0", (byte) 23, 67).length()) {}
            }
        }
    }
}
