package com.prisarel.login;

// Maps SwitchKind ordinals to switch case indices.
class EnumSwitchMaps2 {

    private static int firstValue;
    private static int secondValue;
    private static int thirdValue;
    static final int[] $SwitchMap$com$prisarel$login$SwitchKind;

    static {
        // Shift expressions evaluating to the case indices 1, 2 and 3.
        firstValue = ~0 & (1024  >>> 170  | 1024  << (~170 + 1));
        secondValue = ~0 & (Integer.MIN_VALUE  >>> 158  | Integer.MIN_VALUE  << (~158 + 1));
        thirdValue = 1572864  >>> 83  | 1572864  << (-83);
        // Sized from values() at class load, so every ordinal present at runtime has a slot.
        $SwitchMap$com$prisarel$login$SwitchKind = new int[SwitchKind.values().length];
        // Each store has its own catch, so if one constant is missing at runtime its
        // NoSuchFieldError leaves only that slot at 0 and initialisation carries on.
        try {
            $SwitchMap$com$prisarel$login$SwitchKind[SwitchKind.FIRST_CASE.ordinal()] = firstValue;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$prisarel$login$SwitchKind[SwitchKind.SECOND_CASE.ordinal()] = secondValue;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$prisarel$login$SwitchKind[SwitchKind.THIRD_CASE.ordinal()] = thirdValue;
        } catch (NoSuchFieldError e) {}
    }

}
