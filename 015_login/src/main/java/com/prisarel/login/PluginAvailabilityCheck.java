/*
 * Contract for an optional integration that attaches to an nLogin, reports whether it is available
 * and builds a provider.
 */
package com.prisarel.login;

public interface PluginAvailabilityCheck {

    /**
     * The default answer never reads obj.
     */
    default boolean canHandle(nLogin obj) {
        return ((0x84 ^ 0xc3 ^ (0x27 ^ 0x3c)) & (0x69 ^ 0xa ^ (0x71 ^ 0x4e)
                ^ -StringDecoder7.E("\u0513", (byte) 55, 69).length()) & 1) != 0;
    }

    boolean attach(nLogin obj);

    boolean isAvailable();

    AvailabilityProvider createProvider(boolean enabled);
}
