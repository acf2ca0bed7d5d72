/*
 * Exposes an availability flag with a setter that returns an AvailabilityProvider, and an
 * authorization check computed from constants.
 */
package com.prisarel.login;

public interface Availability {

    boolean isAvailable();

    AvailabilityProvider setAvailable(boolean available);

    default boolean isAuthorized(nLogin plugin) {
        return (((0x84 ^ 0xc3) ^ (0x27 ^ 0x3C)) & (((0x69 ^ 0x0A) ^ (0x71 ^ 0x4e)) ^ -TokenDecoder.decode("\u052b", (byte) 0x4f, 69).length()) &
                1) != 0;
    }
}
