/*
 * Holds three private static ints fixed at class load, which evaluate to primary 1, tertiary 2 and
 * secondary 3.
 */
package com.prisarel.login;

class EnumSwitchMap9 {

    private static int primaryIndex = (4194304 >>> 182 | 4194304 << -182) & ~0;
    private static int tertiaryIndex;
    private static int secondaryIndex;

    static {
        tertiaryIndex = Integer.reverse(1073741824);
        secondaryIndex = (201326592 >>> 26 | 201326592 << -26) & ~0;
    }
}
