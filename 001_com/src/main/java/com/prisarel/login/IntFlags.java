/*
 * Holds integer constants that are computed once at class initialization and exposed through
 * public final fields. Each private field computes a value, and its public counterpart, declared
 * later, copies the already computed result. These public fields are not compile-time constants,
 * so other classes read them at run time instead of inlining them.
 */
package com.prisarel.login;

public final class IntFlags {

    // Shift and bit-reverse expressions that evaluate to small constants at class initialization.
    private static int cancelNoSessionFlag = (1048576 >>> 52 | 1048576 << ~52 + 1) & ~0;
    private static int flagB = Integer.reverse(268435456);
    private static int cipherKey = (0 >>> 13 | 0 << ~13 + 1) & ~0;
    private static int cancelNoResultFlag = Integer.reverse(1073741824);
    private static int indexThreshold = 960 >>> 134 | 960 << ~134 + 1;
    private static int flagF = Integer.reverse(-1879048192);
    private static int commandOffset = Integer.reverse(-805306368);
    private static int scale = Integer.reverse(-402653184);
    private static int siteIndexI = (0 >>> 181 | 0 << -181) & ~0;
    private static int maskJ = Integer.reverse(Integer.MIN_VALUE);

    public static final int CANCEL_NO_SESSION_FLAG = cancelNoSessionFlag;
    public static final int FLAG_B = flagB;
    public static final int FLAG_F = flagF;
    public static final int COMMAND_OFFSET = commandOffset;
    public static final int INDEX_THRESHOLD = indexThreshold;
    public static final int SCALE = scale;
    public static final int SITE_INDEX_I = siteIndexI;
    public static final int CIPHER_KEY = cipherKey;
    public static final int MASK_J = maskJ;
    public static final int CANCEL_NO_RESULT_FLAG = cancelNoResultFlag;
}
