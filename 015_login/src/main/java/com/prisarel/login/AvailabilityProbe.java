/*
 * Describes a component that reports its availability and resolves an AvailabilityProvider given
 * whether a platform is present; accepts needs no override.
 */
package com.prisarel.login;

public interface AvailabilityProbe {

    boolean isAvailable();

    AvailabilityProvider resolve(boolean hasPlatform);

    default boolean accepts(nLogin plugin) {
        return ((0x84 ^ 0xc3 ^ (0x27 ^ 0x3c)) & (0x69 ^ 0xa ^ (0x71 ^ 0x4e)
                ^ -StringDecoder7.C("", (byte) 60, 67).length()) & 1) != 0;
    }
}
