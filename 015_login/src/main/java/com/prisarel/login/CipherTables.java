/*
 * Fills the ordinal lookup array that switches over SwitchOption read, mapping FIRST to firstKey
 * and SECOND to secondKey. Each write is wrapped so that a constant missing from SwitchOption at
 * run time only skips its own entry. The keys are computed first, because the writes copy their
 * current values.
 */
package com.prisarel.login;

class CipherTables {

    private static int[] mixKeys;
    static int[] table;
    private static int firstKey;

    static {
        OrdinalSwitchMap.initKeys();
        OrdinalSwitchMap.firstKey = Integer.reverse(Integer.MIN_VALUE);
        // x >>> n | x << -n rotates x right by n, since Java uses only the low five bits of an int
        // shift count. The rotated value is then masked with keyTable[2].
        OrdinalSwitchMap.secondKey = (OrdinalSwitchMap.keyTable[0] >>> OrdinalSwitchMap.keyTable[1]
                | OrdinalSwitchMap.keyTable[0] << (-OrdinalSwitchMap.keyTable[1]))
                & OrdinalSwitchMap.keyTable[2];
        // Ordinal lookup used by switches over SwitchOption
        OrdinalSwitchMap.$SwitchMap$com$prisarel$login$SwitchOption = new int[SwitchOption.values().length];
        mapping: {
            firstEntry: {
                // A NoSuchFieldError here means FIRST is absent from the loaded enum. Breaking out
                // of firstEntry moves on to the SECOND entry instead of failing class
                // initialisation.
                try {
                    OrdinalSwitchMap.$SwitchMap$com$prisarel$login$SwitchOption[SwitchOption.FIRST.ordinal()] = OrdinalSwitchMap.firstKey;
                } catch (NoSuchFieldError ignored) {
                    break firstEntry;
                }
                "".length();
                if (null != null) {
                    break mapping;
                }
            }
            secondEntry: {
                try {
                    OrdinalSwitchMap.$SwitchMap$com$prisarel$login$SwitchOption[SwitchOption.SECOND.ordinal()] = OrdinalSwitchMap.secondKey;
                } catch (NoSuchFieldError ignored) {
                    break secondEntry;
                }
                "".length();
            }
        }
    }
}
