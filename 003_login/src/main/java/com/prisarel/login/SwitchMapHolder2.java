package com.prisarel.login;

class SwitchMapHolder2 {
    private static int secondIndex;
    private static int firstIndex = (2 >>> 129 | 2 << -129) & ~0;
    static final int[] handlerKindSwitchMap;

    static {
        secondIndex = 2048 >>> 202 | 2048 << ~202 + 1;
        handlerKindSwitchMap = new int[HandlerKind.values().length];
        try {
            // firstIndex rotates to 1 and secondIndex to 2. A constant absent at runtime leaves
            // its entry at 0.
            handlerKindSwitchMap[HandlerKind.PRIMARY.ordinal()] = firstIndex;
        } catch (NoSuchFieldError e) {}
        try {
            handlerKindSwitchMap[HandlerKind.SECONDARY.ordinal()] = secondIndex;
        } catch (NoSuchFieldError e) {}
    }
}
