/*
 * Fills two lookup tables, filled once when the class loads, that map ActionType and ActionState
 * enum ordinals to integer values. The static initializer first fills a constants array. It then
 * derives four keys from those constants using bit rotations and Integer.reverse, and stores one
 * key per enum constant. Each store sits in its own labelled block, so a NoSuchFieldError for a
 * missing constant breaks out of just that block and leaves that slot at the array default of
 * zero.
 */
package com.prisarel.login;

class ActionSwitchMap {
    static int[] keys;
    /**
     * Indexed by ActionType ordinal and sized from values().length, so each constant has a slot;
     * any slot not assigned below stays zero.
     */
    static int[] $SwitchMap$com$prisarel$login$ActionType;
    static int[] $SwitchMap$com$prisarel$login$ActionState;
    private static int keyA;
    private static int keyB;
    private static int keyC;
    private static int keyD;
    private static int[] constants;

    static {
        // Must run before the key derivations, which index constants; otherwise they would throw
        // NullPointerException.
        ActionSwitchMap.initConstants();

        // ORs an unsigned right shift of constants[0] with a left shift whose distance comes from
        // constants[1], [2] and [3], then masks with constants[2]; Java uses only the low five
        // bits of a shift distance.
        ActionSwitchMap.keyA = (ActionSwitchMap.constants[0] >>> ActionSwitchMap.constants[1] | ActionSwitchMap.constants[0] << (ActionSwitchMap.constants[1] ^ ActionSwitchMap.constants[2]) + ActionSwitchMap.constants[3]) & ActionSwitchMap.constants[2];
        // keyC is the bit-reversed form of constants[4].
        ActionSwitchMap.keyC = Integer.reverse(ActionSwitchMap.constants[4]);
        // Shifting left by the negated distance pairs with the right shift to form a right
        // rotation, because shift counts are taken modulo 32.
        ActionSwitchMap.keyD = (ActionSwitchMap.constants[5] >>> ActionSwitchMap.constants[6] | ActionSwitchMap.constants[5] << -ActionSwitchMap.constants[6]);
        // Same shift pattern as keyA, but without the final mask.
        ActionSwitchMap.keyB = (ActionSwitchMap.constants[7] >>> ActionSwitchMap.constants[8] | ActionSwitchMap.constants[7] << (ActionSwitchMap.constants[8] ^ ActionSwitchMap.constants[2]) + ActionSwitchMap.constants[3]);
        // switch tables: enum ordinal -> case index
        ActionSwitchMap.$SwitchMap$com$prisarel$login$ActionType = new int[ActionType.values().length];
        l1: {
            l2: {
                try {
                    ActionSwitchMap.$SwitchMap$com$prisarel$login$ActionType[ActionType.PRIMARY.ordinal()] = ActionSwitchMap.keyA;
                } catch (NoSuchFieldError e) {
                    break l2;
                }
                "".length();
                if (null != null) {
                    break l1;
                }
            }
            l3: {
                try {
                    ActionSwitchMap.$SwitchMap$com$prisarel$login$ActionType[ActionType.SECONDARY.ordinal()] = ActionSwitchMap.keyC;
                } catch (NoSuchFieldError e) {
                    break l3;
                }
                "".length();
                if ((54 + 48 - 31 + 78 ^ 76 + 21 - -15 + 33)
                        == StringDecoder7.C("\u0540\u0541\u0542", (byte) 121, 67).length()) {
                    break l1;
                }
            }
            // Allocated inside block l1, so leaving l1 early before this point leaves the
            // ActionState table null.
            ActionSwitchMap.$SwitchMap$com$prisarel$login$ActionState = new int[ActionState.values().length];
            l4: {
                try {
                    ActionSwitchMap.$SwitchMap$com$prisarel$login$ActionState[ActionState.PRIMARY.ordinal()] = ActionSwitchMap.keyD;
                } catch (NoSuchFieldError e) {
                    break l4;
                }
                "".length();
                if (StringDecoder7.C("\u0540\u0541\u0542", (byte) 121, 67).length()
                        < StringDecoder7.B("\u0191", (byte) 121, 66).length()) {
                    break l1;
                }
            }
            l5: {
                try {
                    ActionSwitchMap.$SwitchMap$com$prisarel$login$ActionState[ActionState.SECONDARY.ordinal()] = ActionSwitchMap.keyB;
                } catch (NoSuchFieldError e) {
                    break l5;
                }
                "".length();
                if (StringDecoder7.B("\u0191\u0192", (byte) 121, 66).length() < 0) {}
            }
        }
    }

    private static void initConstants() {
        // Nine slots, covering every index the static initializer reads.
        ActionSwitchMap.constants = new int[9];
        ActionSwitchMap.constants[0] = (113 + 86 - 83 + 17 ^ 145 + 93 - 149 + 60);
        ActionSwitchMap.constants[1] = (0x73 ^ 0x51) + (50 + 65 - 100 + 147) - (0xE ^ 0x62) + (0x7A ^ 0x36);
        // Depends on the length of a string returned by StringDecoder7, so this value is only
        // known once that class has run.
        ActionSwitchMap.constants[2] = -StringDecoder7.D("\u0414", (byte) 21, 68).length();
        ActionSwitchMap.constants[3] = StringDecoder7.B("\u00c9", (byte) 21, 66).length();
        ActionSwitchMap.constants[4] = -(~0x2002 & 0x325f) & (~0x6800 & 0x40007a5c);
        ActionSwitchMap.constants[5] = -(~0x4 & 0x7f56) & (~0x2 & 0x4007f53);
        ActionSwitchMap.constants[6] = 1 + 125 - 17 + 31 ^ 79 + 36 - -12 + 23;
        ActionSwitchMap.constants[7] = (0x13 ^ 0x7B ^ (0xD3 ^ 0xB3));
        ActionSwitchMap.constants[8] = 47 + 48 - -25 + 10;
    }
}
