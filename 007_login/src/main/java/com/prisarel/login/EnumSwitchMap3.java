package com.prisarel.login;

class EnumSwitchMap3 {
    static final int[] $SwitchMap$com$prisarel$login$MappedOption;
    private static int mapValueB;
    private static int mapValueA = Integer.reverse(Integer.MIN_VALUE);
    private static int mapValueC;

    static {
        mapValueB = Integer.reverse(1 << 30);
        mapValueC = (-1073741824 >>> 62 | -1073741824 << -62) & -1;
        $SwitchMap$com$prisarel$login$MappedOption = new int[MappedOption.values().length];
        try {
            $SwitchMap$com$prisarel$login$MappedOption[MappedOption.PRIMARY.ordinal()] = mapValueA;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$prisarel$login$MappedOption[MappedOption.SECONDARY.ordinal()] = mapValueB;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$prisarel$login$MappedOption[MappedOption.TERTIARY.ordinal()] = mapValueC;
        } catch (NoSuchFieldError e) {}
    }
}
