package com.prisarel.login;

class EnumOrdinalMap {

    /**
     * Maps Mode ordinals to case labels 1, 2 and 3. Missing constants keep 0.
     */
    static final int[] $SwitchMap$com$prisarel$login$Mode;

    private static int thirdOrdinalCode;
    private static int firstOrdinalCode = (4 >>> 66 | 4 << -66) & ~0;
    private static int secondOrdinalCode = Integer.reverse(1073741824);

    static {
        thirdOrdinalCode = Integer.reverse(-1073741824);
        $SwitchMap$com$prisarel$login$Mode = new int[Mode.values().length];
        try {
            // Catching NoSuchFieldError lets the map still load when Mode lacks a constant.
            $SwitchMap$com$prisarel$login$Mode[Mode.PRIMARY.ordinal()] = firstOrdinalCode;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$prisarel$login$Mode[Mode.SECONDARY.ordinal()] = secondOrdinalCode;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$prisarel$login$Mode[Mode.TERTIARY.ordinal()] = thirdOrdinalCode;
        } catch (NoSuchFieldError e) {}
    }

}
