/*
 * Maps OptionType ordinals to switch case numbers: PRIMARY gets 1, SECONDARY gets 2, and any other
 * ordinal stays 0.
 */
package com.prisarel.login;

class EnumSwitchMap {
    static final int[] $SwitchMap$com$prisarel$login$OptionType;
    private static int secondCase;
    /**
     * 133 & 31 = 5, so 32 >>> 5 gives 1, while the left shift by 27 overflows to 0.
     */
    private static int firstCase = (32 >>> 133 | 32 << ~133 + 1) & ~0;

    static {
        // 8192 is 2^13. Shifting right by 12 gives 2, and the left shift by 20 pushes the bit past
        // bit 31.
        secondCase = 8192 >>> 108 | 8192 << -108;
        $SwitchMap$com$prisarel$login$OptionType = new int[OptionType.values().length];
        try {
            $SwitchMap$com$prisarel$login$OptionType[OptionType.PRIMARY.ordinal()] = firstCase;
        } catch (NoSuchFieldError e) {
            // constant absent at runtime: no case mapped
        }
        try {
            $SwitchMap$com$prisarel$login$OptionType[OptionType.SECONDARY.ordinal()] = secondCase;
        } catch (NoSuchFieldError e) {
            // constant absent at runtime: no case mapped
        }
    }
}
