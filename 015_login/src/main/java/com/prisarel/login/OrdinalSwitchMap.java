/*
 * Builds a switch table keyed by TaskKind ordinals when the class loads. initKeys fills keyTable,
 * and the static block then derives two keys. It stores them under PRIMARY and SECONDARY and skips
 * any constant that the runtime enum lacks.
 */
package com.prisarel.login;

class OrdinalSwitchMap {
    static final int[] $SwitchMap$com$prisarel$login$TaskKind;
    static int firstKey;
    static int[] keyTable;
    static int secondKey;

    static {
        // initKeys must run first because secondKey reads keyTable.
        OrdinalSwitchMap.initKeys();
        // Integer.MIN_VALUE has only bit 31 set, so reversing it yields 1, which PRIMARY receives.
        OrdinalSwitchMap.firstKey = Integer.reverse(Integer.MIN_VALUE);
        // Rotates keyTable[0] right by keyTable[1] bits, then masks the result with keyTable[2].
        OrdinalSwitchMap.secondKey = (OrdinalSwitchMap.keyTable[0] >>> OrdinalSwitchMap.keyTable[1] | OrdinalSwitchMap.keyTable[0] << -OrdinalSwitchMap.keyTable[1]) & OrdinalSwitchMap.keyTable[2];
        // Sized by the enum's constant count so that every ordinal is a valid index.
        $SwitchMap$com$prisarel$login$TaskKind = new int[TaskKind.values().length];
        assigned: {
            firstEntry: {
                try {
                    $SwitchMap$com$prisarel$login$TaskKind[TaskKind.PRIMARY.ordinal()] = OrdinalSwitchMap.firstKey;
                } catch (NoSuchFieldError e) {
                    break firstEntry;
                }
                "".length();
                if (null != null) {
                    break assigned;
                }
            }
            secondEntry: {
                try {
                    $SwitchMap$com$prisarel$login$TaskKind[TaskKind.SECONDARY.ordinal()] = OrdinalSwitchMap.secondKey;
                } catch (NoSuchFieldError e) {
                    break secondEntry;
                }
                "".length();
            }
        }
    }

    static void initKeys() {
        OrdinalSwitchMap.keyTable = new int[3];
        OrdinalSwitchMap.keyTable[0] = -(~0x762 & 0x1ffa) & (~0x4220 & 0x25ab7);
        // 63 + 119 - 117 + 111 = 176; int shifts use only the low five bits, so this rotates by
        // 176 mod 32 = 16.
        OrdinalSwitchMap.keyTable[1] = 63 + 119 - 117 + 111;
        OrdinalSwitchMap.keyTable[2] = -StringDecoder7.A("\u00cf", (byte) 24, 65).length();
    }
}
