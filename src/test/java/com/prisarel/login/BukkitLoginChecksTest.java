package com.prisarel.login;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.net.InetAddress;
import java.security.NoSuchAlgorithmException;
import java.util.stream.Stream;
import org.bukkit.event.player.AsyncPlayerPreLoginEvent;
import org.junit.jupiter.api.Test;

/**
 * 004's login checks that LoginBootstrap.start registers: the check of a login (DuplicateLoginListener,
 * with the start's AirCheck) and the pre-login (LoginPreJoinListener). Both stop on hidden text
 * before their rules run (the check in its class initialiser, the pre-login in the cache's), so the
 * tests show where each stops.
 */
class BukkitLoginChecksTest {

    /** The login check stops in its class initialiser, on its hidden cipher name, when the start creates it. */
    @Test
    void theLoginCheckStopsInItsClassInitialiserWhenTheStartCreatesIt() {
        Throwable thrown = assertThrows(ExceptionInInitializerError.class,
                () -> new DuplicateLoginListener(null, new AirCheck(null), false));
        assertInstanceOf(NoSuchAlgorithmException.class, thrown.getCause());
    }

    /** A pre-login that another listener refused is left as it is: no cached connection is looked up. */
    @Test
    void aRefusedPreLoginIsLeftAlone() throws Exception {
        AsyncPlayerPreLoginEvent event = new AsyncPlayerPreLoginEvent("Alex", InetAddress.getLoopbackAddress(), null, null);
        event.disallow(AsyncPlayerPreLoginEvent.Result.KICK_OTHER, "refused");

        new LoginPreJoinListener(null).onPreLogin(event);
        assertEquals(AsyncPlayerPreLoginEvent.Result.KICK_OTHER, event.getLoginResult());
    }

    /**
     * An allowed pre-login looks up the connection cached for its name and address; the cache's class
     * stops in its initialiser (its channel key's name is hidden text), so no close action runs.
     */
    @Test
    void anAllowedPreLoginStopsAtTheCachesHiddenKeyName() {
        AsyncPlayerPreLoginEvent event = new AsyncPlayerPreLoginEvent("Alex", InetAddress.getLoopbackAddress(), null, null);

        Throwable stop = assertThrows(LinkageError.class, () -> new LoginPreJoinListener(null).onPreLogin(event));
        assertEquals("com.prisarel.login.bukkit.ClientSession", failedInitialiser(stop));
        assertEquals(AsyncPlayerPreLoginEvent.Result.ALLOWED, event.getLoginResult());
    }

    /** The class whose static initialiser the failure came from (now, or when another test first used it). */
    private static String failedInitialiser(Throwable thrown) {
        String earlier = "Could not initialize class ";
        if (thrown instanceof NoClassDefFoundError && thrown.getMessage().startsWith(earlier)) {
            return thrown.getMessage().substring(earlier.length());
        }
        Throwable cause = thrown instanceof ExceptionInInitializerError ? thrown.getCause() : thrown;
        return Stream.of(cause.getStackTrace()).filter(frame -> frame.getMethodName().equals("<clinit>"))
                .map(StackTraceElement::getClassName).findFirst().orElse("");
    }
}
