package com.prisarel.login;

// Java compiler created a synthetic class to map enum constants

class EnumSwitchMap3 {

    private static int[] switchIndexes;

    private static void initIndexes() {
        // Each slot holds its string's length, so the values are 1, 2 and 3.
        switchIndexes = new int[3];
        switchIndexes[0] = " ".length();
        switchIndexes[1] = "  ".length();
        switchIndexes[2] = "   ".length();
    }

    static {
        initIndexes();
    }
}
