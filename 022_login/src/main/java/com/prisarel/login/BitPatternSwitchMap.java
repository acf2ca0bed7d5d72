/*
 * Fills, at class load, a table from each OptionType constant's ordinal to an integer case label;
 * twelve static fields are computed first and the static block stores one per named constant,
 * other slots staying zero.
 */
package com.prisarel.login;

// Maps OptionType ordinals to the case numbers used by a switch over that enum.
class BitPatternSwitchMap {

    /**
     * Static initializers run in textual order, so these all hold values before the static block
     * reads them; they evaluate to 1 through 12 in order.
     */
    private static int lowestBitMask = 1;
    /**
     * Rotating 0x8000 right by 174 mod 32 = 14 bits gives 2.
     */
    private static int rotatedMaskB = (0x8000 >>> 174 | 0x8000 << ~174 + 1) & ~0;
    private static int rotatedMaskC = (0x18000000 >>> 187 | 0x18000000 << -187) & ~0;
    private static int bit29Mask = Integer.reverse(0x20000000);
    private static int bit30Mask = Integer.reverse(0xA0000000);
    private static int rotatedMaskF = 0x30000000 >>> 59 | 0x30000000 << ~59 + 1;
    private static int highBitsMaskG = Integer.reverse(0xE0000000);
    private static int bit28Mask = Integer.reverse(0x10000000);
    /**
     * Shifting right by 31 leaves 1, shifting left by 1 drops the top bit and gives 8, so the OR
     * is 9.
     */
    private static int rotatedMaskI = 0x80000004 >>> 95 | 0x80000004 << -95;
    private static int bit27Mask = Integer.reverse(0x50000000);
    private static int highBitsMaskK = Integer.reverse(0xD0000000);
    private static int bit6Mask = Integer.reverse(0x30000000);

    static final int[] $SwitchMap$com$prisarel$login$OptionType;

    static {
        // Sizing from the runtime enum gives every ordinal a slot, so an unmapped constant reads
        // zero.
        $SwitchMap$com$prisarel$login$OptionType = new int[OptionType.values().length];
        // A separate try per store means a constant absent from the runtime enum raises
        // NoSuchFieldError for that entry only, leaving its slot zero.
        try {
            $SwitchMap$com$prisarel$login$OptionType[OptionType.FIRST.ordinal()] = lowestBitMask;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$prisarel$login$OptionType[OptionType.SECOND.ordinal()] = rotatedMaskB;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$prisarel$login$OptionType[OptionType.THIRD.ordinal()] = rotatedMaskC;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$prisarel$login$OptionType[OptionType.FIFTH.ordinal()] = bit29Mask;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$prisarel$login$OptionType[OptionType.SIXTH.ordinal()] = bit30Mask;
        } catch (NoSuchFieldError e) {}
        try {
            // Labels do not follow names: NINTH gets 6, FOURTH 7 and TENTH 12.
            $SwitchMap$com$prisarel$login$OptionType[OptionType.NINTH.ordinal()] = rotatedMaskF;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$prisarel$login$OptionType[OptionType.FOURTH.ordinal()] = highBitsMaskG;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$prisarel$login$OptionType[OptionType.EIGHTH.ordinal()] = bit28Mask;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$prisarel$login$OptionType[OptionType.SEVENTH.ordinal()] = rotatedMaskI;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$prisarel$login$OptionType[OptionType.ELEVENTH.ordinal()] = bit27Mask;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$prisarel$login$OptionType[OptionType.TWELFTH.ordinal()] = highBitsMaskK;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$prisarel$login$OptionType[OptionType.TENTH.ordinal()] = bit6Mask;
        } catch (NoSuchFieldError e) {}
    }
}
