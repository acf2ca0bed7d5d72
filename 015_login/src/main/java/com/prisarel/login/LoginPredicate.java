/*
 * Tests a login handler: implementors supply validate, while accepts returns a fixed bit test and
 * ignores its argument.
 */
package com.prisarel.login;

public interface LoginPredicate {

    boolean validate(nLogin authenticatedHandler);

    default boolean accepts(nLogin login) {
        return ((0x84 ^ 0xc3 ^ (0x27 ^ 0x3c)) & (0x69 ^ 0xa ^ (0x71 ^ 0x4e)
                ^ -StringDecoder7.E("\u04fa", (byte) 30, 69).length()) & 1) != 0;
    }
}
