/*
 * Maps ModeType ordinals to switch case numbers 1 and 2; any unlisted constant keeps 0.
 */
package com.prisarel.login;

class ModeTypeIndexMap {
    static final int[] $SwitchMap$com$prisarel$login$ModeType;
    private static int secondIndex;
    /**
     * 200 becomes 8 in a shift, so 256 >>> 8 is 1; -200 becomes 24, so 256 << 24 overflows to 0;
     * the value is 1.
     */
    private static int firstIndex = 256 >>> 200 | 256 << ~200 + 1;

    static {
        secondIndex = Integer.reverse(1073741824);
        $SwitchMap$com$prisarel$login$ModeType = new int[ModeType.values().length];
        try {
            $SwitchMap$com$prisarel$login$ModeType[ModeType.PRIMARY.ordinal()] = firstIndex;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$prisarel$login$ModeType[ModeType.SECONDARY.ordinal()] = secondIndex;
        } catch (NoSuchFieldError e) {}
    }
}
