package com.prisarel.login;

class SwitchMapHolder4 {
    private static int codeEnumA = Integer.reverse(Integer.MIN_VALUE);
    // Maps Mode ordinals to switch case numbers
    static final int[] switchMap;
    private static int codeEnumB = Integer.reverse(1 << 30);

    static {
        switchMap = new int[Mode.values().length];
        try {
            switchMap[Mode.FIRST.ordinal()] = codeEnumA;
        } catch (NoSuchFieldError e) {}
        try {
            switchMap[Mode.SECOND.ordinal()] = codeEnumB;
        } catch (NoSuchFieldError e) {}
    }
}
