package com.prisarel.login;

class SwitchMapHolder21 {
    private static int[] ordinalCodes;

    static {
        EnumSwitchTable.initSwitchCodes();
        EnumSwitchTable.$SwitchMap$com$prisarel$login$SwitchedEnum = new int[SwitchedEnum.values().length];
        try {
            EnumSwitchTable.$SwitchMap$com$prisarel$login$SwitchedEnum[SwitchedEnum.FIRST.ordinal()] = EnumSwitchTable.switchCodes[0];
        } catch (NoSuchFieldError e) {
            // the constant is missing at runtime; its slot stays unset
        }
        try {
            EnumSwitchTable.$SwitchMap$com$prisarel$login$SwitchedEnum[SwitchedEnum.SECOND.ordinal()] = EnumSwitchTable.switchCodes[1];
        } catch (NoSuchFieldError e) {
            // the constant is missing at runtime; its slot stays unset
        }
    }

    private static void initSwitchTables() {
        EnumSwitchTable.switchCodes = new int[2];
        EnumSwitchTable.switchCodes[0] = StringDecoder7.decode("", (byte) 104, 69).length();
        EnumSwitchTable.switchCodes[1] = CharShiftCipher.decode("", (byte) 104, 70).length();
    }
}
