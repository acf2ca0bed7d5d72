/*
 * Gives the PRIMARY and SECONDARY ordinals of SelectionMode int values derived from keyTable when
 * the class loads. initKeyTable must run before both derivations, and a slot that is not reached
 * stays 0.
 */
package com.prisarel.login;

/*
 * Holds the ordinal switch map for SelectionMode.
 */
class EnumSwitchMapHolder {

    private static int mapIndexA;
    private static int mapIndexB;
    private static int[] keyTable;
    static int[] selectionModeSwitchMap;

    static {
        EnumSwitchMapHolder.initKeyTable();
        // Entry 0 shifted right by entry 1, OR-ed with entry 0 shifted left by (entry1 ^ entry2) +
        // entry3, with both shift counts taken modulo 32.
        mapIndexA = keyTable[0] >>> keyTable[1] | keyTable[0] << (keyTable[1] ^ keyTable[2]) + keyTable[3];
        // Integer.reverse mirrors the 32 bits of entry 4, so bit 0 becomes bit 31 and so on.
        mapIndexB = Integer.reverse(keyTable[4]);
        selectionModeSwitchMap = new int[SelectionMode.values().length];
        fill:
        {
            primary:
            {
                try {
                    selectionModeSwitchMap[SelectionMode.PRIMARY.ordinal()] = mapIndexA;
                } catch (NoSuchFieldError e) {
                    // If the loaded enum has no PRIMARY constant, NoSuchFieldError leaves that
                    // slot at 0 and SECONDARY is still tried.
                    break primary;
                }
                // If this arithmetic and string-length check is nonzero, break fill skips
                // SECONDARY, which then stays 0.
                if (((1 + 30 - -110 + 17 ^ 137 + 40 - 170 + 136) & (0x60 ^ 0x6B ^ (0x71 ^ 0x6B)
                        ^ -StringDecoder7.A("\u00d5", (byte) 27, 65).length())) != 0) {
                    break fill;
                }
            }
            secondary:
            {
                try {
                    selectionModeSwitchMap[SelectionMode.SECONDARY.ordinal()] = mapIndexB;
                } catch (NoSuchFieldError e) {
                    break secondary;
                }
                if (-StringDecoder7.F("\u04f7\u04f8", (byte) 27, 70).length() >= 0) {
                }
            }
        }
    }

    private static void initKeyTable() {
        // Entries 2 and 3 come from StringDecoder7 call results, so that class runs during this
        // initialisation.
        keyTable = new int[]{
                -(~0x118 & 0x757F) & (~0x18 & 0x20747E),
                0xF2 ^ 0xC7,
                -StringDecoder7.F("\u0555", (byte) 121, 70).length(),
                StringDecoder7.A("\u0191", (byte) 121, 65).length(),
                ~0x43F0 & 0x400043F0
        };
    }
}
