/*
 * Holds two private static int codes, each set once by a bit rotation and full mask when the class
 * loads.
 */
package com.prisarel.login;

class AuthStageSwitchMap {
    private static int stageCodeA;
    private static int stageCodeB;

    static {
        stageCodeA = Integer.rotateLeft(1 << 14, ~238 + 1) & ~0;
        stageCodeB = Integer.rotateLeft(1 << 13, ~172 + 1) & ~0;
    }

    AuthStageSwitchMap() {
    }
}
