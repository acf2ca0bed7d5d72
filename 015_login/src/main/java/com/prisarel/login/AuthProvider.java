/*
 * Contract for an authentication provider that is set up against the plugin and can report its
 * availability and create a handler.
 */
package com.prisarel.login;

public interface AuthProvider {

    /**
     * The default support check evaluates a constant bitwise expression combined with a decoded
     * string's length; implementers may override it.
     */
    default boolean isSupported(nLogin plugin) {
        return ((0x84 ^ 0xc3 ^ (0x27 ^ 0x3c)) & (0x69 ^ 0xa ^ (0x71 ^ 0x4e)
                ^ -StringDecoder7.A("\u016b", (byte) 102, 65).length()) & 1) != 0;
    }

    boolean initialize(nLogin plugin);

    boolean isAvailable();

    AvailabilityProvider createHandler(boolean left);
}
