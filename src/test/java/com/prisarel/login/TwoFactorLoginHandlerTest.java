package com.prisarel.login;

import static org.junit.jupiter.api.Assertions.assertNull;

import org.junit.jupiter.api.Test;

/** The Discord two-factor start: without a configured token no bot is logged in (nothing reaches Discord). */
class TwoFactorLoginHandlerTest {

    @Test
    void withoutATokenNoBotStartsAndResetIsHarmless() {
        TwoFactorLoginHandler handler = new TwoFactorLoginHandler();
        handler.start(null);
        assertNull(handler.getCorePlugin());
        handler.reset(null);
        assertNull(handler.getCorePlugin());
    }
}
