/*
 * Fills the shared BungeeConstants.constants pair with two ints, each the length of a string
 * returned by a helper call.
 */
package com.prisarel.login;

import com.prisarel.login.bungee.BungeeConstants;

class LengthTableInit
{
    static int[] lengthTable;
    private static int[] constantTable;

    private static void initLengthTable()
    {
        BungeeConstants.constants = new int[2];
        BungeeConstants.constants[0] = StringDecoder4.format("", (byte)22, 70).length();
        BungeeConstants.constants[1] = StringDecryptorAlt.decode("", (byte)22, 68).length();
    }
}
