/*
 * Maps the NORMAL, LOW and HIGH ordinals of PriorityLevel to int values when the class loads. The
 * static block fills constantTable first, derives three values from its entries and stores them in
 * priorityLevelSwitchMap.
 */
package com.prisarel.login;

class ConstantTableHolder {

    private static int mapIndexC;
    private static int[] constantTable;
    static int[] levelTable;
    private static int mapIndexD;
    private static int mapIndexE;
    static int[] priorityLevelSwitchMap;

    static {
        // Must run first, because each mapIndex expression below reads constantTable, which is
        // null until this call assigns it.
        ConstantTableHolder.initConstantTable();
        // Combines an unsigned right shift and a left shift of entry 0; since + binds tighter than
        // <<, the left shift count is (entry1 ^ entry2) + entry3, and Java keeps only its low five
        // bits.
        mapIndexC = constantTable[0] >>> constantTable[1] | constantTable[0] << (constantTable[1] ^ constantTable[2]) + constantTable[3];
        // Same shift pattern on entry 4, with entry 5 as the right shift count, then masked with
        // entry 2 so that only bits set in that entry survive.
        mapIndexD = (constantTable[4] >>> constantTable[5] | constantTable[4] << (constantTable[5] ^ constantTable[2]) + constantTable[3]) & constantTable[2];
        mapIndexE = Integer.reverse(constantTable[6]);
        // Sized from values() so every ordinal is a valid index; a slot that no block reaches
        // keeps the default 0.
        priorityLevelSwitchMap = new int[PriorityLevel.values().length];
        fill:
        {
            normal:
            {
                try {
                    priorityLevelSwitchMap[PriorityLevel.NORMAL.ordinal()] = mapIndexC;
                } catch (NoSuchFieldError e) {
                    // NoSuchFieldError arises if the loaded PriorityLevel lacks this constant; the
                    // slot is skipped and filling moves on to the next block.
                    break normal;
                }
                // When this constant check holds, break fill leaves the LOW and HIGH slots at 0.
                if ((0x3F ^ 0x30 ^ (0x69 ^ 0x63)) == 0) {
                    break fill;
                }
            }
            low:
            {
                try {
                    priorityLevelSwitchMap[PriorityLevel.LOW.ordinal()] = mapIndexD;
                } catch (NoSuchFieldError e) {
                    break low;
                }
                // When this check holds, the HIGH slot stays 0.
                if (-StringDecoder7.B("\u00e1\u00e2\u00e3", (byte) 33, 66).length() >= 0) {
                    break fill;
                }
            }
            high:
            {
                try {
                    priorityLevelSwitchMap[PriorityLevel.HIGH.ordinal()] = mapIndexE;
                } catch (NoSuchFieldError e) {
                    break high;
                }
                if (StringDecoder7.E("\u04fd\u04fe\u04ff", (byte) 33, 69).length() == 0) {
                }
            }
        }
    }

    /**
     * Entries 2, 3 and 4 are string lengths returned by StringDecoder7, so building this table
     * calls into that class during initialisation.
     */
    private static void initConstantTable() {
        constantTable = new int[]{
                0x94 ^ 0x9C,
                0x42 ^ 0x50 ^ (0x4D ^ 0x3C),
                -StringDecoder7.E("\u04fd", (byte) 33, 69).length(),
                StringDecoder7.B("\u00e1", (byte) 33, 66).length(),
                StringDecoder7.B("\u00e1\u00e2", (byte) 33, 66).length(),
                (0x39 ^ 0x12) + (0x19 ^ 0x29) - (0x9F ^ 0xBC) + (0x73 ^ 0x3B),
                -(~0x2B7C & 0x40002B7C)
        };
    }
}
