/*
 * Maps each Variant constant's ordinal to a case number for switch statements over Variant; the
 * array is sized to the enum when the class initializes and is filled from the static fields
 * below.
 */
package com.prisarel.login;

class SwitchMapHolder3 {

    static final int[] $SwitchMap$com$prisarel$login$Variant;

    /**
     * Each of these fields rotates an int right by its shift distance, and Java uses only the low
     * five bits of an int shift count: for sizeB, 1024 >>> 9 gives 2 and 1024 << 23 overflows to
     * 0, leaving 2.
     */
    private static int sizeA = (131072 >>> 49 | 131072 << ~49 + 1) & ~0;

    private static int sizeB = (1024 >>> 9 | 1024 << -9) & ~0;

    private static int sizeC = (3145728 >>> 84 | 3145728 << ~84 + 1) & ~0;

    private static int delayCount = Integer.reverse(536870912);

    private static int bufferSizeA = (40 >>> 227 | 40 << ~227 + 1) & ~0;

    static {
        $SwitchMap$com$prisarel$login$Variant = new int[Variant.values().length];
        // Each store sits in its own try, so a constant missing at run time (NoSuchFieldError)
        // skips only that entry and leaves its slot at 0.
        try {
            $SwitchMap$com$prisarel$login$Variant[Variant.FIRST.ordinal()] = sizeA;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$prisarel$login$Variant[Variant.SECOND.ordinal()] = sizeB;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$prisarel$login$Variant[Variant.THIRD.ordinal()] = sizeC;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$prisarel$login$Variant[Variant.FOURTH.ordinal()] = delayCount;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$prisarel$login$Variant[Variant.FIFTH.ordinal()] = bufferSizeA;
        } catch (NoSuchFieldError e) {}
    }
}
