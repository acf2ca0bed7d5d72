/*
 * Builds a table indexed by PluginState ordinal once, at class load, taking its two values from
 * lengths of decoded strings.
 */
package com.prisarel.login;

class SwitchMapHolder20 {

    static int[] switchIndexes;
    private static int[] switchOrdinals;

    // maps enum ordinals to switch case numbers
    static {
        // Must come first, because the assignments below read switchOrdinals.
        initFlags();
        switchIndexes = new int[PluginState.values().length];
        assigned: {
            firstSlot: {
                try {
                    switchIndexes[PluginState.PRIMARY.ordinal()] = switchOrdinals[0];
                } catch (NoSuchFieldError e) {
                    break firstSlot;
                }
                "".length();
                // When this decoded length is not positive, the SECONDARY slot is skipped and
                // stays zero.
                if (SwitchGuardDecoder.decodeGuard("\u04dc", (byte) 82, 71).length() <= 0) {
                    break assigned;
                }
            }
            secondSlot: {
                try {
                    switchIndexes[PluginState.SECONDARY.ordinal()] = switchOrdinals[1];
                } catch (NoSuchFieldError e) {
                    break secondSlot;
                }
                "".length();
            }
        }
    }

    private static void initFlags() {
        switchOrdinals = new int[2];
        switchOrdinals[0] = StringDecryptor9.decryptShift1212("\u04dc", (byte) 53, 70).length();
        switchOrdinals[1] = StringDecoder13.decodeIndexed127("\u009f\u00a0", (byte) 53, 67).length();
    }

}
