package com.prisarel.login;

class ArrayHolder2 {

    /**
     * Stays null until some other code assigns a table.
     */
    static int[] table;

    private static int[] indices;
}
