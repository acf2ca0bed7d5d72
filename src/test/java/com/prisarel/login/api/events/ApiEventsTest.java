/*
 * Checks that the API's Bukkit and BungeeCord events are fired through the plugin manager of the
 * server or proxy that is the platform's static instance. callEvt returns true unless a listener
 * cancelled a Cancellable event. Each test puts a mock in that static place and restores the
 * previous instance in a finally block, so later tests see what was there before. The last test
 * reads BungeeAPIResponseEvent's fields in order, with an index that can be reset.
 */
package com.prisarel.login.api.events;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.Mockito.doAnswer;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.verify;
import static org.mockito.Mockito.when;

import com.prisarel.login.api.events.bungee.BungeeAuthenticateEvent;
import com.prisarel.login.api.events.internal.BungeeAPIResponseEvent;
import com.prisarel.login.ncore.bukkit.events.AbstractCustomEvent;
import java.lang.reflect.Field;
import net.md_5.bungee.api.ProxyServer;
import org.bukkit.Bukkit;
import org.bukkit.Server;
import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.plugin.PluginManager;
import org.junit.jupiter.api.Test;

/** The API events: fired through the host's plugin manager, and the proxy's response reader. */
class ApiEventsTest {

    @Test
    void bukkitEventIsFiredThroughTheServersPluginManager() {
        Server server = mock(Server.class);
        PluginManager plugins = mock(PluginManager.class);
        when(server.getPluginManager()).thenReturn(plugins);
        Server before = Bukkit.getServer();
        // callEvt reaches the plugin manager through Bukkit's static server, so the mock has to be
        // installed there.
        Bukkit.setServer(server);
        try {
            SessionEvent event = new SessionEvent(mock(Player.class));
            // The mocked callEvent does nothing, so true here means the result is true when no
            // listener cancels.
            assertTrue(event.callEvt());
            verify(plugins).callEvent(event);
        } finally {
            Bukkit.setServer(before);
        }
    }

    @Test
    void eventThatAListenerCancelledReportsFalse() {
        Server server = mock(Server.class);
        PluginManager plugins = mock(PluginManager.class);
        when(server.getPluginManager()).thenReturn(plugins);
        // The answer marks the event cancelled while callEvent runs, as a listener would, so
        // callEvt has to read isCancelled after the event has fired.
        doAnswer(call -> {
            ((Cancellable) call.getArgument(0)).setCancelled(true);
            return null;
        }).when(plugins).callEvent(any());
        Server before = Bukkit.getServer();
        Bukkit.setServer(server);
        try {
            assertFalse(new Vetoable().callEvt());
        } finally {
            Bukkit.setServer(before);
        }
    }

    /** A cancellable event of the core library's kind, as an API user would declare one. */
    static final class Vetoable extends AbstractCustomEvent implements Cancellable {
        /**
         * Starts false, so an event that no listener touches counts as allowed.
         */
        private boolean cancelled;

        @Override
        public boolean isCancelled() {
            return cancelled;
        }

        @Override
        public void setCancelled(boolean cancel) {
            cancelled = cancel;
        }
    }

    @Test
    void bungeeEventIsFiredThroughTheProxysPluginManager() throws ReflectiveOperationException {
        // Saved before the mock replaces it, so the finally block can restore it even if that
        // value is null.
        ProxyServer before = ProxyServer.getInstance();
        ProxyServer proxy = mock(ProxyServer.class);
        // From here ProxyServer.getInstance returns the mock, and the event reaches its plugin
        // manager through it.
        setProxy(proxy);
        try {
            net.md_5.bungee.api.plugin.PluginManager plugins = mock(net.md_5.bungee.api.plugin.PluginManager.class);
            when(proxy.getPluginManager()).thenReturn(plugins);
            BungeeAuthenticateEvent event = new BungeeAuthenticateEvent("Steve");
            assertTrue(event.callEvt());
            verify(plugins).callEvent(event);
        } finally {
            setProxy(before);
        }
    }

    /** ProxyServer.setInstance takes one instance per JVM; the test puts back the one it found. */
    private static void setProxy(ProxyServer proxy) throws ReflectiveOperationException {
        // The field is static, so set takes null as its target; writing it directly replaces
        // whatever instance is there.
        Field instance = ProxyServer.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, proxy);
    }

    @Test
    void responseIsReadFieldByFieldUntilItsEnd() {
        BungeeAPIResponseEvent response = new BungeeAPIResponseEvent(null, BungeeAPIResponseEvent.Type.CHANGEPASSWORD,
                new String[] {"Steve", "secret"});
        assertEquals("Steve", response.read());
        assertEquals("secret", response.read());
        // After both fields have been read, isReadable is false and read returns null instead of
        // throwing.
        assertFalse(response.isReadable());
        assertNull(response.read());
        // resetIndex moves the reader back to the first field, "Steve".
        response.resetIndex();
        assertEquals("Steve", response.read());
    }
}
