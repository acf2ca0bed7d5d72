/*
 * Builds a table from each SwitchOption ordinal to an int code, so a switch can branch on the
 * table value instead of on the constant itself. Ordinals whose entries are never set keep the
 * array default of zero.
 */
package com.prisarel.login;

class EnumSwitchMap7 {

    static final int[] $SwitchMap$com$prisarel$login$SwitchOption;
    private static int firstCode = Integer.reverse(0x40000000);
    private static int secondCode = Integer.reverse(-1073741824);
    private static int zeroCode = (((1 << 0) >>> (- 0 )));

    static {
        $SwitchMap$com$prisarel$login$SwitchOption = new int[SwitchOption.values().length];
        // Each assignment has its own try, so a constant missing from SwitchOption at run time
        // raises NoSuchFieldError and skips only that entry.
        try {
            $SwitchMap$com$prisarel$login$SwitchOption[SwitchOption.CASE_ONE.ordinal()] = zeroCode;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$prisarel$login$SwitchOption[SwitchOption.CASE_TWO.ordinal()] = firstCode;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$prisarel$login$SwitchOption[SwitchOption.CASE_THREE.ordinal()] = secondCode;
        } catch (NoSuchFieldError e) {}
    }
}
