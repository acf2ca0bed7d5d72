/*
 * Hook interface for login handling, with an availability flag and a setter that returns an
 * AvailabilityProvider.
 */
package com.prisarel.login;

public interface LoginHook2 {

    /**
     * The result comes from a fixed bit mask, the negated length of a StringDecoder7.C result and
     * a final & 1; the login argument is not read.
     */
    default boolean isEnabledFor(nLogin login) {
        return ((0x84 ^ 0xc3 ^ (0x27 ^ 0x3c)) & (0x69 ^ 0xa ^ (0x71 ^ 0x4e)
                ^ -StringDecoder7.C("\u0543", (byte) 122, 67).length()) & 1) != 0;
    }

    boolean isAvailable();

    AvailabilityProvider setEnabled(boolean enabled);

    boolean handle(nLogin login);
}
