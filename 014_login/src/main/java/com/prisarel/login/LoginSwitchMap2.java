/*
 * Maps each LoginType ordinal to a switch index for the PRIMARY and SECONDARY constants. All other
 * constants keep 0, and a constant missing at runtime is skipped by catching NoSuchFieldError.
 */
package com.prisarel.login;

class LoginSwitchMap2 {

    private static final int indexB = Integer.reverse(0x40000000);
    static final int[] loginTypeSwitchMap;
    private static final int indexA = 32768 >>> 111 | 32768 << -111;

    static {
        loginTypeSwitchMap = new int[LoginType.values().length];
        try {
            loginTypeSwitchMap[LoginType.PRIMARY.ordinal()] = indexA;
        } catch (NoSuchFieldError e) {
            // constant missing at runtime
        }
        try {
            loginTypeSwitchMap[LoginType.SECONDARY.ordinal()] = indexB;
        } catch (NoSuchFieldError e) {
            // constant missing at runtime
        }
    }
}
