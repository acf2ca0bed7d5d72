/*
 * Holds two static int array fields, neither assigned in this class, so both start null.
 */
package com.prisarel.login;

class EnumSwitchMap12 {
    static int[] switchIndexes;

    private static int[] cachedIndexes;
}
