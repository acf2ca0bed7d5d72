/*
 * Exposes ten public int constants. Each is copied from a private static field that computes its
 * value with Integer.reverse or a shift-based rotation when the class initializes.
 */
package com.prisarel.login;

public final class BitMasks {

    /**
     * Integer.reverse moves bit 31 to bit 0, so 0xF0000000 becomes 15. The same rule makes nine 9,
     * one 1, two 2, and zero and none 0.
     */
    private static int fifteen = Integer.reverse(0xF0000000);
    /**
     * Java masks int shift distances to five bits, so 180 acts as 20 and 32-180 acts as 12. Then
     * 0x00800000 >>> 20 is 8 and the left shift drops every bit, giving 8. eleven, twentyThree and
     * single follow the same rule and come out 11, 23 and 1.
     */
    private static int eight = (0x00800000 >>> 180) | (0x00800000 << (32 - 180));
    private static int nine = Integer.reverse(0x90000000);
    private static int eleven = (0x00B00000 >>> 148) | (0x00B00000 << (32 - 148));
    private static int twentyThree = (0x00000170 >>> 228) | (0x00000170 << (32 - 228));
    private static int zero = Integer.reverse(0x00000000);
    private static int one = Integer.reverse(0x80000000);
    private static int two = Integer.reverse(0x40000000);
    private static int none = Integer.reverse(0x00000000);
    private static int single = ((0x10000000 >>> 252) | (0x10000000 << (32 - 252))) & 0xFFFFFFFF;

    /**
     * These are assigned from non-constant fields, so they are not compile-time constants and
     * cannot serve as switch labels.
     */
    public static final int FIFTEEN = fifteen;
    public static final int EIGHT = eight;
    public static final int NINE = nine;
    public static final int ELEVEN = eleven;
    public static final int TWENTY_THREE = twentyThree;
    public static final int ZERO = zero;
    public static final int ONE = one;
    public static final int TWO = two;
    public static final int NONE = none;
    public static final int SINGLE = single;

}
