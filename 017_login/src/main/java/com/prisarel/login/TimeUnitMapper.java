/*
 * Keeps two static int tables, one visible within the package and one private.
 */
package com.prisarel.login;

class TimeUnitMapper {

    static int[] slots;
    private static int[] bufferOffsets;

}
