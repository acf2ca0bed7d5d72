/*
 * Builds, when the class first loads, a table that maps SelectionMode ordinals to switch case
 * values computed from a small key table. The static block runs initKeys first, derives two values
 * from that table, then stores one value per mode.
 */
package com.prisarel.login;

class IntKeys {

    private static int[] keyTable;
    static int[] lookup;
    private static int keyD;

    static {
        OrdinalSwitchMap.initKeys();
        OrdinalSwitchMap.firstKey = Integer.reverse(Integer.MIN_VALUE);
        // Rotates keyTable[0] right by keyTable[1] and masks the result with keyTable[2], so
        // initKeys must have filled keyTable before this line runs.
        OrdinalSwitchMap.secondKey = (OrdinalSwitchMap.keyTable[0] >>> OrdinalSwitchMap.keyTable[1] | OrdinalSwitchMap.keyTable[0] << -OrdinalSwitchMap.keyTable[1]) & OrdinalSwitchMap.keyTable[2];
        // maps each SelectionMode ordinal to its switch case index
        OrdinalSwitchMap.$SwitchMap$com$prisarel$login$SelectionMode = new int[SelectionMode.values().length];
        l1: {
            l2: {
                // If the enum constant no longer exists, NoSuchFieldError breaks out of l2 only,
                // which leaves that slot at zero and still fills the SECONDARY slot.
                try {
                    OrdinalSwitchMap.$SwitchMap$com$prisarel$login$SelectionMode[SelectionMode.PRIMARY.ordinal()] = OrdinalSwitchMap.firstKey;
                } catch (NoSuchFieldError ignored) {
                    break l2;
                }
                "".length();
                if (null != null) {
                    break l1;
                }
            }
            l3: {
                try {
                    OrdinalSwitchMap.$SwitchMap$com$prisarel$login$SelectionMode[SelectionMode.SECONDARY.ordinal()] = OrdinalSwitchMap.secondKey;
                } catch (NoSuchFieldError ignored) {
                    break l3;
                }
                "".length();
            }
        }
    }

    private static void initKeys() {
        OrdinalSwitchMap.keyTable = new int[3];
        OrdinalSwitchMap.keyTable[0] = -(~0x762 & 0x1ffa) & (~0x4220 & 0x25ab7);
        OrdinalSwitchMap.keyTable[1] = 63 + 119 - 117 + 111;
        OrdinalSwitchMap.keyTable[2] = -com.prisarel.login.StringDecoder7.C("\u04b3", (byte) 74, 67).length();
    }
}
