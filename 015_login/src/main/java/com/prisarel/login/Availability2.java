/*
 * Declares queries for enabling and checking availability. The per-plugin default ignores its
 * argument and builds its answer from fixed expressions.
 */
package com.prisarel.login;

public interface Availability2 {

    AvailabilityProvider setEnabled(boolean enabled);

    boolean isAvailable();

    default boolean isEnabledFor(nLogin plugin) {
        return ((0x84 ^ 0xc3 ^ (0x27 ^ 0x3c))
                & (0x69 ^ 0xa ^ (0x71 ^ 0x4e)
                ^ -StringDecoder7.E("\u0503", (byte) 39, 69).length()) & 1) != 0;
    }

}
