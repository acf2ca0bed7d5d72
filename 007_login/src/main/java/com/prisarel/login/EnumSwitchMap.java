/*
 * Maps PluginRegistry constants by ordinal to small int codes; any constant not listed, or missing
 * at run time, keeps the default 0.
 */
package com.prisarel.login;

class EnumSwitchMap {
    static final int[] ordinalMap = new int[PluginRegistry.values().length];
    private static int firstOrdinalValue = Integer.reverse(-2147483648);
    /**
     * 161 mod 32 is 1, so 4 >>> 1 gives 2, and 4 << 31 overflows to 0.
     */
    private static int secondOrdinalValue = (4 >>> 161 | 4 << ~161 + 1) & ~0;

    static {
        try {
            ordinalMap[PluginRegistry.decodedStrings.ordinal()] = firstOrdinalValue;
        } catch (NoSuchFieldError e) {
            // continue
        }

        try {
            ordinalMap[PluginRegistry.flagZero.ordinal()] = secondOrdinalValue;
        } catch (NoSuchFieldError e) {
            // continue
        }
    }
}
