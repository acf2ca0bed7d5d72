/*
 * Contract for checks run against an nLogin plugin instance. setEnabled returns an
 * AvailabilityProvider, and the default isAllowed answers true only when the low bit of a constant
 * expression is set.
 */
package com.prisarel.login;

public interface LoginChecker {

    AvailabilityProvider setEnabled(boolean isolateAllowed);

    default boolean isAllowed(nLogin plugin) {
        return ((0x84 ^ 0xc3 ^ (0x27 ^ 0x3c)) & (0x69 ^ 0xa ^ (0x71 ^ 0x4e)
                ^ -StringDecoder7.F("\u04fb", (byte) 31, 70).length()) & 1) != 0;
    }

    boolean check(nLogin plugin);

}
