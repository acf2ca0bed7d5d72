/*
 * Builds EnumSwitchMapTable's switch map for ActionType in a static initializer. It first prepares
 * the index table, then allocates one slot per ActionType constant and writes START, STOP,
 * RESTART, ENABLE and DISABLE in turn, each taking the next entry of ordinalValues. Each write
 * sits in its own labelled block, so a constant missing at run time skips only that entry. A
 * comparison after an entry can instead leave the whole table block, which leaves the later slots
 * unwritten.
 */
package com.prisarel.login;

class EnumSwitchMapHolder {
    private static int[] constants;
    static int[] switchMap;

    static {
        // Must run before the writes below, since each of them reads
        // EnumSwitchMapTable.ordinalValues.
        EnumSwitchMapTable.initSwitchIndices();
        // Sized from values() so every ordinal is a valid index; any slot not written keeps its
        // default of zero.
        EnumSwitchMapTable.$SwitchMap$com$prisarel$login$ActionType = new int[ActionType.values().length];
        table: {
            startEntry: {
                try {
                    EnumSwitchMapTable.$SwitchMap$com$prisarel$login$ActionType[ActionType.START.ordinal()] = EnumSwitchMapTable.ordinalValues[0];
                } catch (NoSuchFieldError e) {
                    break startEntry;
                }
                "".length();
                // If this holds, break table exits the initializer and STOP, RESTART, ENABLE and
                // DISABLE stay zero.
                if (ObscuredText.reveal("", (byte) 47, 71).length()
                        > StringVault.expand("", (byte) 47, 69).length()) {
                    break table;
                }
            }
            stopEntry: {
                try {
                    EnumSwitchMapTable.$SwitchMap$com$prisarel$login$ActionType[ActionType.STOP.ordinal()] = EnumSwitchMapTable.ordinalValues[1];
                } catch (NoSuchFieldError e) {
                    break stopEntry;
                }
                "".length();
                if (PackedString.expand("", (byte) 47, 69).length()
                        > ShiftedText.reveal("", (byte) 47, 71).length()) {
                    break table;
                }
            }
            restartEntry: {
                try {
                    EnumSwitchMapTable.$SwitchMap$com$prisarel$login$ActionType[ActionType.RESTART.ordinal()] = EnumSwitchMapTable.ordinalValues[2];
                } catch (NoSuchFieldError e) {
                    break restartEntry;
                }
                "".length();
                if (-SymbolDecoder.unwrap("", (byte) 47, 67).length()
                        >= ((0x4d ^ 0x57) & ~(0x58 ^ 0x42))) {
                    break table;
                }
            }
            enableEntry: {
                try {
                    EnumSwitchMapTable.$SwitchMap$com$prisarel$login$ActionType[ActionType.ENABLE.ordinal()] = EnumSwitchMapTable.ordinalValues[3];
                } catch (NoSuchFieldError e) {
                    break enableEntry;
                }
                "".length();
                if ((0x57 ^ 0x53) <= 0) {
                    break table;
                }
            }
            disableEntry: {
                try {
                    EnumSwitchMapTable.$SwitchMap$com$prisarel$login$ActionType[ActionType.DISABLE.ordinal()] = EnumSwitchMapTable.ordinalValues[4];
                } catch (NoSuchFieldError e) {
                    break disableEntry;
                }
                "".length();
                if (LiteralStore.restore("", (byte) 47, 68).length()
                        <= 0) {}
            }
        }
    }
}
