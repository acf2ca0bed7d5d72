/*
 * Contract for handling an nLogin plugin and preparing an AvailabilityProvider, with a default
 * permission check.
 */
package com.prisarel.login;

public interface LoginHandler16 {
    boolean handle(nLogin plugin);

    AvailabilityProvider prepare(boolean recovery);

    /**
     * The plugin argument is not read; the result is the low bit of a constant expression combined
     * with a StringDecoder7 result length.
     */
    default boolean isAllowed(nLogin plugin) {
        return ((0x84 ^ 0xc3 ^ (0x27 ^ 0x3c)) & (0x69 ^ 0xa ^ (0x71 ^ 0x4e)
                ^ -StringDecoder7.C("\u0534", (byte) 117, 67).length()) & 1) != 0;
    }

}
