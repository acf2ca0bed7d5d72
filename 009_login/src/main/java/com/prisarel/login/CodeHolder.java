/*
 * Builds a table from MappedType ordinals to case numbers 1 to 4 for SECOND, THIRD, FIFTH and
 * SIXTH; every other ordinal stays 0.
 */
package com.prisarel.login;

class CodeHolder {

    static final int[] $SwitchMap$com$prisarel$login$MappedType;
    private static int firstCode = Integer.reverse(Integer.MIN_VALUE /* -2147483648 */); // 1
    private static int fourthCode;
    private static int thirdCode;
    /**
     * (x >>> n) | (x << -n) rotates right by n mod 32. Here 190 mod 32 is 30, which moves bit 31
     * to bit 1.
     */
    private static int secondCode = (Integer.MIN_VALUE >>> 190) | (Integer.MIN_VALUE << (~190 + 1)); // 2

    static {
        // 237 mod 32 is 13, and 24576 (0x6000) rotated right by 13 gives 3.
        int i1 = (24576 >>> 237) | (24576 << (-237));
        thirdCode = (~0) & i1; // 3

        int i2 = (64 >>> 100) | (64 << (-100));
        fourthCode = i2; // 4

        // case numbers for a switch over MappedType
        $SwitchMap$com$prisarel$login$MappedType = new int[MappedType.values().length];
        try {
            $SwitchMap$com$prisarel$login$MappedType[MappedType.SECOND.ordinal()] = firstCode;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$prisarel$login$MappedType[MappedType.THIRD.ordinal()] = secondCode;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$prisarel$login$MappedType[MappedType.FIFTH.ordinal()] = thirdCode;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$prisarel$login$MappedType[MappedType.SIXTH.ordinal()] = fourthCode;
        } catch (NoSuchFieldError e) {}
    }
}
