package com.prisarel.login;

class ModeSwitchMap6 {

    static int[] modeMap;

    static {
        // Counts are built first because each slot copies a value from switchCounts. The map is
        // sized from the runtime OperationMode values, so every ordinal has a slot.
        SwitchMapHolderD.initSwitchCounts();
        SwitchMapHolderD.$SwitchMap$com$prisarel$login$OperationMode = new int[OperationMode.values().length];
        fill: {
            primary: {
                // A constant missing at runtime raises NoSuchFieldError and skips only its own
                // slot, which keeps the default 0.
                try {
                    SwitchMapHolderD.$SwitchMap$com$prisarel$login$OperationMode[OperationMode.PRIMARY.ordinal()] = SwitchMapHolderD.switchCounts[0];
                } catch (NoSuchFieldError ignored) {
                    break primary;
                }
                "".length();
                if (((102 + 78 - 90 + 101 ^ 81 + 127 - 170 + 110) & (0xe ^ 0x1f ^ (0x6e ^ 0x54)
                        ^ -SymbolUnmasker.decodeCyrillic("\u04dc", (byte) 15, 70).length())) < 0) {
                    break fill;
                }
            }
            secondary: {
                try {
                    SwitchMapHolderD.$SwitchMap$com$prisarel$login$OperationMode[OperationMode.SECONDARY.ordinal()] = SwitchMapHolderD.switchCounts[1];
                } catch (NoSuchFieldError ignored) {
                    break secondary;
                }
                "".length();
                if ((0x91 ^ 0xa3 ^ (0x2e ^ 0x18))
                        != (SymbolUnmasker.decodeLatin("\u009f\u00a0\u00a1", (byte) 15, 65)
                        .length() ^ (0x2b ^ 0x2c))) {}
            }
        }
    }

    private static int[] modeIndices;
}
