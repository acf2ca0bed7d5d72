package com.prisarel.login;

public interface AvailabilityProvider {

    AvailabilityProvider setEnabled(boolean enabled);

    /**
     * The platform argument is not used by this default.
     */
    default boolean isEnabledFor(nLogin platform) {
        // always false: the left operand is even, so the decoded length never sets bit 0
        return ((0x84 ^ 0xc3 ^ (0x27 ^ 0x3c)) & (0x69 ^ 0xa ^ (0x71 ^ 0x4e)
                ^ -StringDecoder7.D("\u0423", (byte) 26, 68).length()) & 1) != 0;
    }

    boolean check(nLogin platform);

    boolean isAvailable();

}
