package com.prisarel.login;

class KeyTables {

    static int[] keyCache;

    private static int reversedA;
    private static int reversedMin;
    private static int reversedB;
    private static int[] keys;

    /**
     * keys stays null, and the reversed fields stay 0, until this runs.
     */
    private static void initKeys() {
        keys = new int[2];
        keys[0] = 1073741824;
        keys[1] = -1073741824;
    }

}
