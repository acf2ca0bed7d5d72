/*
 * Stores into BukkitConstants.lengths, a new two-slot array, the lengths of two short strings
 * after CharShifter and CharMapper transform them.
 */
package com.prisarel.login;

import com.prisarel.login.bukkit.BukkitConstants;

class LengthTable5 {

    private static int[] tzLengths;
    static int[] lengths;

    private static void initLengths() {
        BukkitConstants.lengths = new int[2];
        BukkitConstants.lengths[0] = CharShifter.transform("\u009f", (byte) 51, 67).length();
        BukkitConstants.lengths[1] = CharMapper.transform("\u009f\u00a0", (byte) 51, 67).length();
    }
}
