/*
 * On class initialisation, derives two keys from MaskKeys.keys and stores them in MaskKeys'
 * per-ordinal array for MappedType. PRIMARY gets the rotated key and SECONDARY gets the
 * bit-reversed one.
 */
package com.prisarel.login;

class EnumSwitchMap7 {
    private static int tempInt11;
    static int[] buffer;
    private static int[] table;
    private static int tempInt12;

    /**
     * Replaces MaskKeys.keys with a new three-element array of computed values.
     */
    private static void initTable() {
        MaskKeys.keys = new int[3];
        MaskKeys.keys[0] = -(~0x4AF & 0x5EBF) & (~0x2170 & 0x17B7F);
        MaskKeys.keys[1] = 90 + 174 - 185 + 97;
        MaskKeys.keys[2] = ~0x2433 & 0x40002433;
    }

    static {
        MaskKeys.initKeys();
        // An int shift uses only the low five bits of its count, so << -n equals << (32 - n), and
        // the expression is a right rotation like Integer.rotateRight.
        MaskKeys.rotatedKey = MaskKeys.keys[0] >>> MaskKeys.keys[1] | MaskKeys.keys[0] << -MaskKeys.keys[1];
        MaskKeys.reversedKey = Integer.reverse(MaskKeys.keys[2]);
        // Fills the enum switch map; constants missing at runtime are skipped
        MaskKeys.$SwitchMap$com$prisarel$login$MappedType = new int[MappedType.values().length];
        // Breaking out of firstSkipped still moves on to the SECONDARY entry, while breaking out
        // of done skips it.
        done: {
            firstSkipped: {
                try {
                    MaskKeys.$SwitchMap$com$prisarel$login$MappedType[MappedType.PRIMARY.ordinal()] = MaskKeys.rotatedKey;
                } catch (NoSuchFieldError e) {
                    break firstSkipped;
                }
                "".length();
                if (((117 + 19 - -1 + 104 ^ 173 + 154 - 274 + 140) & (98 + 17 - 69 + 124 ^ 122 + 2 - 6 + 36 ^ -StringDecoder7.D("", (byte) 47, 68).length())) != 0) {
                    break done;
                }
            }
            secondSkipped: {
                try {
                    MaskKeys.$SwitchMap$com$prisarel$login$MappedType[MappedType.SECONDARY.ordinal()] = MaskKeys.reversedKey;
                } catch (NoSuchFieldError e) {
                    break secondSkipped;
                }
                "".length();
            }
        }
    }
}
