package com.prisarel.login;

class ConstantTables {

    static int[] offsetTable;
    private static int[] indexTable;

}
