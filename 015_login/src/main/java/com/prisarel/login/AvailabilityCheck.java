/*
 * Pairs an availability query with a default compatibility test whose result never uses its
 * argument.
 */
package com.prisarel.login;

public interface AvailabilityCheck {

    boolean isAvailable();

    default boolean isCompatible(nLogin main) {
        return ((0x84 ^ 0xC3 ^ (0x27 ^ 0x3C))
                & (0x69 ^ 0xA ^ (0x71 ^ 0x4E) ^ -StringDecoder7.D("\u052e", (byte) 115, 68).length())
                & 1) != 0;
    }
}
