package com.prisarel.login;

class SwitchMapHolder {

    private static int firstIndex = 1048576 >>> 244 | 1048576 << -244;
    private static int secondIndex = Integer.reverse(1073741824);
    private static int thirdIndex = Integer.reverse(-1073741824);
    static final int[] $SwitchMap$com$prisarel$login$Mode = new int[Mode.values().length];

    static {
        try {
            $SwitchMap$com$prisarel$login$Mode[Mode.PRIMARY.ordinal()] = firstIndex;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$prisarel$login$Mode[Mode.SECONDARY.ordinal()] = secondIndex;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$prisarel$login$Mode[Mode.TERTIARY.ordinal()] = thirdIndex;
        } catch (NoSuchFieldError e) {}
    }

}
