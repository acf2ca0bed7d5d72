package com.prisarel.login;

// Maps Mode ordinals to the case indexes of a switch.
class SwitchMapHolder2 {
    static final int[] $SwitchMap$com$prisarel$login$Mode;
    private static int bits;
    private static int mask;

    static {
      SwitchMapHolder2.mask = 0x800000 >>> 247 | 0x800000 << -247;
        bits = Integer.reverse(1 << 30);
        $SwitchMap$com$prisarel$login$Mode = new int[Mode.values().length];
        try {
            $SwitchMap$com$prisarel$login$Mode[Mode.PRIMARY.ordinal()] = mask;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$prisarel$login$Mode[Mode.SECONDARY.ordinal()] = bits;
        } catch (NoSuchFieldError e) {}
    }
}
