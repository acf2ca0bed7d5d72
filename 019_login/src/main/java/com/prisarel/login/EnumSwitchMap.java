/*
 * Fills a static ordinal-to-case table once at class load: PRIMARY gets 1 and SECONDARY gets 2,
 * while other ordinals stay 0.
 */
package com.prisarel.login;

class EnumSwitchMap {

    private static int slotD = 8 >>> 35 | 8 << ~35 + 1;
    private static int slotE = Integer.reverse(1073741824);
    // Maps ModeType ordinals to the case numbers used by switch statements.
    static final int[] $SwitchMap$com$prisarel$login$ModeType = new int[ModeType.values().length];

    static {
        try {
            $SwitchMap$com$prisarel$login$ModeType[ModeType.PRIMARY.ordinal()] = slotD;
        } catch (NoSuchFieldError e) {}
        // A NoSuchFieldError for a missing constant is swallowed, which leaves that slot at 0.
        try {
            $SwitchMap$com$prisarel$login$ModeType[ModeType.SECONDARY.ordinal()] = slotE;
        } catch (NoSuchFieldError e) {}
    }
}
