/*
 * Holds seven static int codes: two come from field initializers and five are set in the static
 * initializer, each from a pair of opposite shifts or from Integer.reverse of a literal. Nothing
 * in this class reads them.
 */
package com.prisarel.login;

class EnumSwitchMaps {
    private static int thirdCaseCode;
    private static int firstCaseCode = 33554432 >>> 185 | 33554432 << -185;
    private static int secondCaseCode = 2048 >>> 106 | 2048 << -106;
    private static int fourthCaseCode;
    private static int firstPolicyCode;
    private static int secondPolicyCode;
    private static int thirdPolicyCode;

    static {
        thirdCaseCode = Integer.reverse(-1073741824);
        fourthCaseCode = 512 >>> 103 | 512 << ~103 + 1;
        firstPolicyCode = Integer.reverse(Integer.MIN_VALUE);
        secondPolicyCode = 4194304 >>> 181 | 4194304 << -181;
        thirdPolicyCode = 3072 >>> 74 | 3072 << -74;
    }
}
