package com.prisarel.login;

import static com.prisarel.login.ClassInitialisers.failedInitialiser;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import org.junit.jupiter.api.Test;

/**
 * The Bukkit player listener that LoginBootstrap.start registers (003's BukkitAuthListener, with
 * the login handler AirCheck it is created with). Its rules run on the player's session
 * (AccountManager's PlayerCache) and on the Bukkit main (nLogin), whose class initialisers stop on
 * hidden cipher names, as the listener's own does: so the test shows where its start stops.
 */
class BukkitAuthListenerTest {

    @Test
    void theListenerStopsAtItsHiddenTextTableWhenTheStartCreatesIt() {
        Throwable thrown = assertThrows(LinkageError.class,
                () -> new BukkitAuthListener(null, new AirCheck(null), false));
        assertEquals("com.prisarel.login.BukkitAuthListener", failedInitialiser(thrown));
    }
}
