/*
 * Fills the table once at class load: one slot per SenderKind ordinal, with SECONDARY and TERTIARY
 * given the shift-derived values and every other kind left 0.
 */
package com.prisarel.login;

// Maps SenderKind constants to the case numbers of a switch on them
class SenderKindSwitchMap {

    private static int secondaryCase, tertiaryCase;
    static final int[] $SwitchMap$com$prisarel$login$SenderKind;

    static {
        secondaryCase = Integer.reverse(Integer.MIN_VALUE);
        tertiaryCase = 268435456 >>> 155 | 268435456 << -155;
        $SwitchMap$com$prisarel$login$SenderKind = new int[SenderKind.values().length];
        try {
            $SwitchMap$com$prisarel$login$SenderKind[SenderKind.SECONDARY.ordinal()] = secondaryCase;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$prisarel$login$SenderKind[SenderKind.TERTIARY.ordinal()] = tertiaryCase;
        } catch (NoSuchFieldError e) {}
    }

}
