/*
 * Static initialization that fills the key array and OptionPhase lookup table held in MaskKeys,
 * not in this class's own fields. MaskKeys.keys is filled first, then two keys are derived from it
 * and stored at the ordinals of THIRD and FOURTH, each store skipped on NoSuchFieldError.
 */
package com.prisarel.login;

class KeyTables3 {
    private static int rotatedKey;
    private static int reversedKey;
    static int[] table;
    private static int[] keys;

    static {
        MaskKeys.initKeys();
        // Right rotation of keys[0] by keys[1]; the negated count gives the matching left shift
        // modulo 32.
        MaskKeys.rotatedKey = MaskKeys.keys[0] >>> MaskKeys.keys[1]
                | MaskKeys.keys[0] << -MaskKeys.keys[1];
        MaskKeys.reversedKey = Integer.reverse(MaskKeys.keys[2]);
        MaskKeys.$SwitchMap$com$prisarel$login$OptionPhase = new int[OptionPhase.values().length];
        phases: {
            phaseThird: {
                try {
                    MaskKeys.$SwitchMap$com$prisarel$login$OptionPhase[OptionPhase.THIRD.ordinal()] = MaskKeys.rotatedKey;
                } catch (NoSuchFieldError e) {
                    break phaseThird;
                }
                if (((117 + 19 - -1 + 104 ^ 173 + 154 - 274 + 140) & (98 + 17 - 69 + 124 ^ 122 + 2 - 6 + 36
                        ^ -StringDecoder7.C("\u0459", (byte) 44, 67).length()))
                        != 0) {
                    break phases;
                }
            }
            phaseFourth: {
                try {
                    MaskKeys.$SwitchMap$com$prisarel$login$OptionPhase[OptionPhase.FOURTH.ordinal()] = MaskKeys.reversedKey;
                } catch (NoSuchFieldError e) {
                    break phaseFourth;
                }
            }
        }
    }

    /**
     * Must precede the key derivations, which index all three entries.
     */
    private static void initKeys() {
        MaskKeys.keys = new int[3];
        MaskKeys.keys[0] = -(~0x4af & 0x5ebf) & (~0x2170 & 0x17b7f);
        MaskKeys.keys[1] = 90 + 174 - 185 + 97;
        MaskKeys.keys[2] = ~0x2433 & 0x40002433;
    }
}
