package com.prisarel.login;

class ObfuscationTables {
    static int[] table;
    private static int[] offsets;
}
