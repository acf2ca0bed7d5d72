/*
 * Derives four int keys from a nine-slot table at class load. It stores them in ordinal-indexed
 * switch tables, ToggleState ACTIVE and BYPASSED in one and ExecutionMode ASYNC and BLOCKING in
 * the other. Each write is guarded separately against a missing constant, and a conditional break
 * can end the mapping early. Slots that are never written stay 0.
 */
package com.prisarel.login;

class KeyTableHolder {

    private static int[] keyTable;
    private static int keyA;
    private static int keyB;
    private static int keyC;
    private static int keyD;
    static int[] tableE;
    static int[] tableF;
    static int[] $SwitchMap$com$prisarel$login$ToggleState;
    static int[] $SwitchMap$com$prisarel$login$ExecutionMode;

    static {
        // Must run before the key derivations below, all of which index keyTable.
        initKeyTable();

        // Rotates key 0 right by key 1, with the left shift count (key 1 XOR key 2) plus key 3,
        // then masks the result with key 2.
        KeyTableHolder.keyA = ((keyTable[0] >>> keyTable[1]) |
                (keyTable[0] << (keyTable[1] ^ keyTable[2]) + keyTable[3])) &
                keyTable[2];

        // Reverses the bit order of key 4, so bit 0 moves to bit 31 and the other bits move the
        // same way.
        KeyTableHolder.keyC = Integer.reverse(keyTable[4]);

        // A plain 32-bit rotate right of key 5 by key 6, with no mask applied.
        KeyTableHolder.keyD = (keyTable[5] >>> keyTable[6]) |
                (keyTable[5] << -keyTable[6]);

        // Same shift form as keyA, applied to keys 7 and 8, but unmasked.
        KeyTableHolder.keyB = (keyTable[7] >>> keyTable[8]) |
                (keyTable[7] << (keyTable[8] ^ keyTable[2]) + keyTable[3]);

        // Maps each enum constant's ordinal to its switch case index
        $SwitchMap$com$prisarel$login$ToggleState = new int[ToggleState.values().length];
        mappings:
        {
            toggleActive:
            {
                // If ACTIVE is absent at run time, only this write is skipped and the slot keeps
                // its default 0.
                try {
                    $SwitchMap$com$prisarel$login$ToggleState[ToggleState.ACTIVE.ordinal()] = keyA;
                } catch (NoSuchFieldError ignored) {
                    break toggleActive;
                }
                "".length();
                // null != null is always false, so this break is never taken and the BYPASSED
                // write always runs.
                if (null != null) {
                    break mappings;
                }
            }
            toggleBypassed:
            {
                try {
                    $SwitchMap$com$prisarel$login$ToggleState[ToggleState.BYPASSED.ordinal()] = keyC;
                } catch (NoSuchFieldError ignored) {
                    break toggleBypassed;
                }
                "".length();
                // If taken, this leaves mappings before the ExecutionMode table is allocated, so
                // that field stays null.
                if ((54 + 48 - 31 + 78 ^ 76 + 21 - -15 + 33)
                        == StringDecoder7.D("\u048c\u048d\u048e", (byte) 61, 68).length()) {
                    break mappings;
                }
            }
            // Allocated inside the labeled block, after both ToggleState entries have been tried.
            $SwitchMap$com$prisarel$login$ExecutionMode = new int[ExecutionMode.values().length];
            modeAsync:
            {
                try {
                    $SwitchMap$com$prisarel$login$ExecutionMode[ExecutionMode.ASYNC.ordinal()] = keyD;
                } catch (NoSuchFieldError ignored) {
                    break modeAsync;
                }
                "".length();
                // A true comparison here skips the BLOCKING entry, which then keeps 0.
                if (StringDecoder7.A("\u0119\u011a\u011b", (byte) 61, 65).length()
                        < StringDecoder7.D("\u048c", (byte) 61, 68).length()) {
                    break mappings;
                }
            }
            modeBlocking:
            {
                try {
                    $SwitchMap$com$prisarel$login$ExecutionMode[ExecutionMode.BLOCKING.ordinal()] = keyB;
                } catch (NoSuchFieldError ignored) {
                    break modeBlocking;
                }
                "".length();
                if (StringDecoder7.C("\u048c\u048d", (byte) 61, 67).length() < 0) {
                }
            }
        }
    }

    /**
     * Nine slots are filled. Slots 2 and 3 take decoder result lengths, and the rest are fixed
     * arithmetic.
     */
    private static void initKeyTable() {
        keyTable = new int[9];
        keyTable[0] = (113 + 86 - 83 + 17) ^ (145 + 93 - 149 + 60);
        keyTable[1] = (0x73 ^ 0x51) +
                (50 + 65 - 100 + 147) -
                (0xe ^ 0x62) +
                (0x7a ^ 0x36);
        keyTable[2] = -StringDecoder7.A(
                "\u0185",
                (byte) 115,
                65
        ).length();
        keyTable[3] = StringDecoder7.B(
                "\u0185",
                (byte) 115,
                66
        ).length();
        keyTable[4] = -(~0x2002 & 0x325f) & (~0x6800 & 0x40007a5c);
        keyTable[5] = -(~4 & 0x7f56) & (~2 & 0x4007f53);
        keyTable[6] = (1 + 125 - 17 + 31) ^ (79 + 36 - (-12) + 23);
        keyTable[7] = (0x13 ^ 0x7b) ^ (0xd3 ^ 0xb3);
        keyTable[8] = 47 + 48 - (-25) + 10;
    }
}
