package com.prisarel.login;

class StateSwitchMap {

    private static int pendingCase = Integer.reverse(Integer.MIN_VALUE);
    private static int authenticatedCase = (128 >>> 102 | 128 << -102) & 0xFFFFFFFF;
    static final int[] $SwitchMap$com$prisarel$login$AuthState = new int[AuthState.values().length];

    static {
        try {
            $SwitchMap$com$prisarel$login$AuthState[AuthState.PENDING.ordinal()] = pendingCase;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$prisarel$login$AuthState[AuthState.AUTHENTICATED.ordinal()] = authenticatedCase;
        } catch (NoSuchFieldError e) {}
    }

}
