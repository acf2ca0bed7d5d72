package com.prisarel.login;

class SwitchMapHolder4 {

    private static int signBitMask = Integer.reverse(Integer.MIN_VALUE);
    private static int halfBitMask;
    private static int quarterBitMask;
    private static int highBitMask;
    private static int lowBitMask;
    static final int[] $SwitchMap$com$prisarel$login$SwitchedType;
    private static int topBitMask;
    private static int eighthBitMask;
    private static int lowNibbleMask;
    private static int midBitMask;
    private static int upperBitMask;
    private static int sixteenthBitMask;
    private static int thirtySecondBitMask;
    private static int signedBitMask;
    private static int unitBitMask = 1 >>> 159 | 1 << -159;

    static {
        signedBitMask = Integer.reverse(0b11000000000000000000000000000000);
        thirtySecondBitMask = Integer.reverse(0b00100000000000000000000000000000);
        topBitMask = Integer.reverse(0b10100000000000000000000000000000);
        lowBitMask = 12288 >>> 43 | 12288 << -43;
        eighthBitMask = Integer.reverse(0b11100000000000000000000000000000);
        halfBitMask = (536870912 >>> 122 | 536870912 << -122) & ~0;
        quarterBitMask = (301989888 >>> 57 | 301989888 << ~57 + 1) & ~0;
        upperBitMask = Integer.reverse(0b01010000000000000000000000000000);
        midBitMask = -1342177280 >>> 220 | -1342177280 << -220;
        highBitMask = Integer.reverse(0b00110000000000000000000000000000);
        sixteenthBitMask = Integer.reverse(0b10110000000000000000000000000000);
        lowNibbleMask = 229376 >>> 142 | 229376 << -142;
        $SwitchMap$com$prisarel$login$SwitchedType = new int[SwitchedType.values().length];
        try {
            $SwitchMap$com$prisarel$login$SwitchedType[SwitchedType.FIRST.ordinal()] = signBitMask;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$prisarel$login$SwitchedType[SwitchedType.SECOND.ordinal()] = unitBitMask;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$prisarel$login$SwitchedType[SwitchedType.THIRD.ordinal()] = signedBitMask;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$prisarel$login$SwitchedType[SwitchedType.FOURTH.ordinal()] = thirtySecondBitMask;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$prisarel$login$SwitchedType[SwitchedType.FIFTH.ordinal()] = topBitMask;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$prisarel$login$SwitchedType[SwitchedType.SIXTH.ordinal()] = lowBitMask;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$prisarel$login$SwitchedType[SwitchedType.SEVENTH.ordinal()] = eighthBitMask;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$prisarel$login$SwitchedType[SwitchedType.EIGHTH.ordinal()] = halfBitMask;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$prisarel$login$SwitchedType[SwitchedType.NINTH.ordinal()] = quarterBitMask;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$prisarel$login$SwitchedType[SwitchedType.TENTH.ordinal()] = upperBitMask;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$prisarel$login$SwitchedType[SwitchedType.ELEVENTH.ordinal()] = midBitMask;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$prisarel$login$SwitchedType[SwitchedType.TWELFTH.ordinal()] = highBitMask;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$prisarel$login$SwitchedType[SwitchedType.THIRTEENTH.ordinal()] = sixteenthBitMask;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$prisarel$login$SwitchedType[SwitchedType.FOURTEENTH.ordinal()] = lowNibbleMask;
        } catch (NoSuchFieldError e) {}
    }
}
