package com.prisarel.login;

/**
 * Holds two static int arrays; only indexes is reachable from other classes in the package.
 */
class ConstantsHolder4 {
    private static int[] tableCache;
    static int[] indexes;
}
