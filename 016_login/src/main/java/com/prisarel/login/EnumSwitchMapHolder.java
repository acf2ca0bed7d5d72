package com.prisarel.login;

// Case numbers for switches over LoginMode.
class EnumSwitchMapHolder {
    static final int[] loginModeSwitchMap;
    private static int primaryCase;
    private static int secondaryCase;

    static {
        primaryCase = 0xFFFDFFFF & (131072 >>> 177 | 131072 << (-177));
        secondaryCase = (4096 >>> 75 | 4096 << (-75)) & (0x0 | 0xFFFFFFFF);
        loginModeSwitchMap = new int[LoginMode.values().length];
        try {
            loginModeSwitchMap[LoginMode.PRIMARY.ordinal()] = primaryCase;
        } catch (NoSuchFieldError e) {
        }
        try {
            loginModeSwitchMap[LoginMode.SECONDARY.ordinal()] = secondaryCase;
        } catch (NoSuchFieldError e) {
        }
    }
}
