/*
 * Fills the switch map that CommandSwitchMap holds for CommandExecutor once, at class load, giving
 * CONSOLE, PLAYER and ALL the first three values of CommandSwitchMap.constants.
 */
package com.prisarel.login;

class EnumSwitchMaps4 {

    private static int[] cachedIndexes;
    static int[] indexBuffer;

    static {
        // The constants must be set up before they are read into the map below.
        CommandSwitchMap.initConstants();
        // One slot per enum constant, indexed by ordinal; any slot never assigned keeps the
        // default 0.
        CommandSwitchMap.$SwitchMap$com$prisarel$login$CommandExecutor = new int[CommandExecutor.values().length];
        try {
            // A NoSuchFieldError for a missing constant is swallowed so later entries still get
            // filled.
            CommandSwitchMap.$SwitchMap$com$prisarel$login$CommandExecutor[CommandExecutor.CONSOLE.ordinal()] = CommandSwitchMap.constants[0];
        } catch (NoSuchFieldError ignored) {
        }
        mapping:
        {
            playerEntry:
            {
                try {
                    CommandSwitchMap.$SwitchMap$com$prisarel$login$CommandExecutor[CommandExecutor.PLAYER.ordinal()] = CommandSwitchMap.constants[1];
                } catch (NoSuchFieldError ignored) {
                    break playerEntry;
                }
                // opaque guard
                if (-OffsetStringDecoder.shiftDecode("", (byte) 83, 67).length() > 0) {
                    break mapping;
                }
            }
            try {
                CommandSwitchMap.$SwitchMap$com$prisarel$login$CommandExecutor[CommandExecutor.ALL.ordinal()] = CommandSwitchMap.constants[2];
            } catch (NoSuchFieldError ignored) {
                break mapping;
            }
            // opaque guard
            MaskedStringDecoder.shiftDecode("", (byte) 83, 67).length();
        }
    }
}
