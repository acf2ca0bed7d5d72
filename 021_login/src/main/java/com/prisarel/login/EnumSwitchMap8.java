package com.prisarel.login;

class EnumSwitchMap8 {
    private static int primaryMapping = Integer.reverse(Integer.MIN_VALUE);
    private static int secondaryMapping = (4194304 >>> 117 | 4194304 << -117) & ~0;
    static final int[] $SwitchMap$com$prisarel$login$SwitchKind = new int[SwitchKind.values().length];

    static {
        try {
            $SwitchMap$com$prisarel$login$SwitchKind[SwitchKind.PRIMARY.ordinal()] = primaryMapping;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$prisarel$login$SwitchKind[SwitchKind.SECONDARY.ordinal()] = secondaryMapping;
        } catch (NoSuchFieldError e) {}
    }
}
