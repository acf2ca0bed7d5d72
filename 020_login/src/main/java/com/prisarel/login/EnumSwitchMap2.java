/*
 * Builds a table, indexed by SwitchKind ordinal, of the case label for each constant; the static
 * block sets the label fields first, then fills the table so a switch can look up its label by
 * ordinal.
 */
package com.prisarel.login;

// Maps enum ordinals to switch case labels
class EnumSwitchMap2 {

    private static int caseThree;
    private static int caseTwo;
    private static int caseOne = Integer.reverse(Integer.MIN_VALUE);
    static final int[] $SwitchMap$com$prisarel$login$SwitchKind;
    private static int caseFour;

    static {
        // These labels must be set before the fills below read them; caseOne is already set by its
        // field initializer.
        caseTwo = Integer.reverse(1073741824);
        caseThree = (12 >>> 194 | 12 << -194) & ~0;
        caseFour = Integer.reverse(536870912);
        // Sized by values() so every ordinal has a slot; unassigned slots stay 0.
        $SwitchMap$com$prisarel$login$SwitchKind = new int[SwitchKind.values().length];
        try {
            // Catching NoSuchFieldError lets the class still load if this constant no longer
            // exists; its slot then keeps 0.
            $SwitchMap$com$prisarel$login$SwitchKind[SwitchKind.GAMMA.ordinal()] = caseOne;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$prisarel$login$SwitchKind[SwitchKind.ALPHA.ordinal()] = caseTwo;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$prisarel$login$SwitchKind[SwitchKind.BETA.ordinal()] = caseThree;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$prisarel$login$SwitchKind[SwitchKind.DELTA.ordinal()] = caseFour;
        } catch (NoSuchFieldError e) {}
    }
}
