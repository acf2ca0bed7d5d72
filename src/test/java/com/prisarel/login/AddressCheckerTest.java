package com.prisarel.login;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

/**
 * LoginCommand15's argument: an address lifts that address's block, anything else is a player's
 * name (the command itself stops in its class initialiser on hidden text).
 */
class AddressCheckerTest {

    @Test
    void addressesAndNames() {
        assertTrue(new AddressChecker("127.0.0.1").isValid());
        assertEquals("127.0.0.1", new AddressChecker("127.0.0.1").getAddress());
        assertTrue(new AddressChecker("::1").isValid());
        assertEquals("0:0:0:0:0:0:0:1", new AddressChecker("::1").getAddress());
        assertFalse(new AddressChecker("Steve").isValid());
        assertFalse(new AddressChecker("localhost").isValid());
        assertFalse(new AddressChecker("300.1.1.1").isValid());
    }
}
