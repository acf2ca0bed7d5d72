/*
 * Builds AuthCache's LoginStage switch map on class initialization, the same way SwitchMapHolderB3
 * does, and it writes the same shared AuthCache fields. Each entry copies from
 * AuthCache.switchOrdinals, so that array must be filled first; initOrdinals fills its two slots
 * from decoded string lengths.
 */
package com.prisarel.login;

import com.prisarel.login.bungee.AuthCache;

class SwitchMapHolderC2 {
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
                // An empty decoded string leaves the outer block here, so SECONDARY keeps its
                // default zero.
                if (SwitchCheckDecoder.decode("\u009f", (byte)5, 67).length() <= 0) {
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

    private static void initOrdinals() {
        // There are two slots: index 0 feeds PRIMARY and index 1 feeds SECONDARY, as the static
        // block reads them.
        AuthCache.switchOrdinals = new int[2];
        AuthCache.switchOrdinals[0] = StringDecoder5.decodeVariant("\u009f", (byte)39, 67).length();
        AuthCache.switchOrdinals[1] = OrdinalStringDecoder.decode("\u009f\u00a0", (byte)39, 67).length();
    }
}
