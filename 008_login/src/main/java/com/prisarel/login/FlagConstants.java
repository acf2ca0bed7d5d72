/*
 * Holds ten named public static final int constants in a final class, so other code can refer to
 * each value by name; some names share a value, such as the two zero flags.
 */
package com.prisarel.login;

public final class FlagConstants {
    public static final int ZERO_FLAG              =  0;
    public static final int TOP_NIBBLE_FLAG        =  15;
    public static final int BYTE_FLAG_A            =  23;
    public static final int TOP_TWO_BITS_FLAG      =  11;
    public static final int BIT27_FLAG             =  2;
    public static final int BITS_PATTERN_FLAG      =  9;
    public static final int ZERO_FLAG_B            =  0;
    public static final int BIT18_FLAG             =  8;
    public static final int SIGN_BIT_FLAG          =  1;
    public static final int BIT27_FLAG_B           =  1;
}
