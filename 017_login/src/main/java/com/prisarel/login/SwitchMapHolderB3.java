/*
 * Builds AuthCache's LoginStage switch map when this class initializes. It fills
 * AuthCache.switchOrdinals, allocates one slot per LoginStage constant, then writes the PRIMARY
 * and SECONDARY entries. SwitchMapHolderC2 writes the same AuthCache fields, so whichever class
 * initializes later replaces the array.
 */
package com.prisarel.login;

import com.prisarel.login.bungee.AuthCache;

class SwitchMapHolderB3 {
    private static int[] switchCounts;
    static int[] switchSlots;

    // Fills the switch map for LoginStage, skipping constants missing at runtime.
    static {
        AuthCache.initSwitchOrdinals();
        AuthCache.$SwitchMap$com$prisarel$login$LoginStage = new int[LoginStage.values().length];
        l1: {
            l2: {
                try {
                    AuthCache.$SwitchMap$com$prisarel$login$LoginStage[LoginStage.PRIMARY.ordinal()] = AuthCache.switchOrdinals[0];
                }
                catch (NoSuchFieldError e) {
                    break l2;
                }
                "".length();
                // If the decoded string is empty, control leaves the outer block here and the
                // SECONDARY slot keeps its default zero.
                if (SwitchGuardDecoder.decode("\u04dc", (byte)122, 71).length() <= 0) {
                    break l1;
                }
            }
            l3: {
                try {
                    AuthCache.$SwitchMap$com$prisarel$login$LoginStage[LoginStage.SECONDARY.ordinal()] = AuthCache.switchOrdinals[1];
                }
                catch (NoSuchFieldError e) {
                    break l3;
                }
                "".length();
            }
        }
    }
}
