/*
 * Builds EnumSwitchMap's table from TaskType ordinals to case numbers, after
 * EnumSwitchMap.initLengths prepares the codes it reads. Only FIRST and SECOND get entries, and
 * every other slot stays 0. If a constant is absent at run time, the NoSuchFieldError is caught
 * and that entry is skipped.
 */
package com.prisarel.login;

import com.prisarel.login.bungee.EnumSwitchMap;

class TaskTypeTables {

    static int[] typeIndexes;
    private static int[] codeIndexes;

    // Maps each TaskType constant to its switch case number
    static {
        EnumSwitchMap.initLengths();
        // The table has one slot per TaskType constant, indexed by ordinal.
        EnumSwitchMap.$SwitchMap$com$prisarel$login$TaskType = new int[TaskType.values().length];
        l1: {
            l2: {
                try {
                    EnumSwitchMap.$SwitchMap$com$prisarel$login$TaskType[TaskType.FIRST.ordinal()] = EnumSwitchMap.codes[0];
                } catch (NoSuchFieldError e) {
                    break l2;
                }
                "".length();
                // 0xA5 ^ 0xA0 is 5, so this never exits early and SECOND is always attempted.
                if ((0xA5 ^ 0xA0) <= 0) {
                    break l1;
                }
            }
            l3: {
                try {
                    EnumSwitchMap.$SwitchMap$com$prisarel$login$TaskType[TaskType.SECOND.ordinal()] = EnumSwitchMap.codes[1];
                } catch (NoSuchFieldError e) {
                    break l3;
                }
                "".length();
                // The if body is empty, so the comparison does nothing beyond making its decoding
                // calls.
                if (StringDecoder13.decodeIndexed949Alt("\u03d5\u03d6", (byte)89, 68).length() < StringDecryptorAlt.decryptShift949("\u03d5", (byte)89, 68).length()) {
                }
            }
        }
    }
}
