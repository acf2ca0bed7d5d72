package com.prisarel.login;

import static com.prisarel.login.ClassInitialisers.failedInitialiser;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.never;
import static org.mockito.Mockito.verify;
import static org.mockito.Mockito.when;

import io.netty.channel.Channel;
import io.papermc.paper.connection.PlayerConfigurationConnection;
import io.papermc.paper.event.player.AsyncChatEvent;
import io.papermc.paper.event.player.AsyncPlayerSpawnLocationEvent;
import net.kyori.adventure.text.Component;
import org.bukkit.Location;
import org.bukkit.entity.Player;
import org.junit.jupiter.api.Test;

/**
 * The Bukkit start's listeners for the console's commands and Paper's events (004's, registered as
 * OptionalListener modules): each module has its listener on a server that holds its events, and
 * the start creates each with the plugin that registration hands over, which no test can create
 * (its class initialiser stops on hidden text); each test says where its job stops.
 */
class ConsoleAndPaperListenersTest {

    /**
     * Paper's chat (PaperChatListener): the chat of a player is put to the build's chat rule (ChatFilter:
     * no chat before login), whose login check reads his session; the session class stops in its
     * class initialiser on hidden text (an undecoded cipher name), so the chat is neither cancelled
     * nor let through. The rule does not read the plugin.
     */
    @Test
    void chatIsPutToTheLoginCheckWhichStopsOnHiddenText() {
        assertTrue(OptionalListener.PAPER_CHAT.hasListener());
        PaperChatListener listener = new PaperChatListener(null);
        Player player = mock(Player.class);
        when(player.getName()).thenReturn("Alex");
        AsyncChatEvent event = new AsyncChatEvent(player, Component.text("hello"));

        Throwable stop = assertThrows(Throwable.class, () -> listener.onAsyncChat(event));
        assertEquals("com.prisarel.login.PlayerCache", failedInitialiser(stop));
        assertFalse(event.isCancelled());
    }

    /**
     * The plugin's own command names (CommandBlocker), typed by the console or a player: the
     * listener stops in its class initialiser, on its hidden cipher name, before it holds a name.
     */
    @Test
    void ownCommandsListenerStopsInItsClassInitialiser() {
        assertTrue(OptionalListener.OWN_COMMANDS.hasListener());
        Throwable stop = assertThrows(LinkageError.class, () -> new CommandBlocker(null));
        assertEquals("com.prisarel.login.CommandBlocker", failedInitialiser(stop));
    }

    /**
     * Paper's spawn location (SpawnListener): a returning player's spawn is the plugin's as a new
     * player's is; his connection holds no network channel, so it is to be refused with a message,
     * which is hidden text: the listener stops on it before the refusal.
     */
    @Test
    void aReturningPlayerIsHandledAsANewOne() {
        assertTrue(OptionalListener.PAPER_SPAWN_LOCATION.hasListener());
        PlayerConfigurationConnection connection = mock(PlayerConfigurationConnection.class);
        Location spawn = mock(Location.class);
        AsyncPlayerSpawnLocationEvent event = new AsyncPlayerSpawnLocationEvent(connection, spawn, false);

        assertThrows(BootstrapMethodError.class, () -> new SpawnListener(null).onPlayerSpawn(event));
        assertSame(spawn, event.getSpawnLocation());
        verify(connection, never()).disconnect(any());
    }

    /**
     * A new player's connection that holds no network channel is to be refused with a message; the
     * message is hidden text, so the listener stops on it (its text site cannot be linked) before the
     * refusal.
     */
    @Test
    void aNewPlayerWithoutAChannelStopsOnTheHiddenRefusal() {
        PlayerConfigurationConnection connection = mock(PlayerConfigurationConnection.class);
        Location spawn = mock(Location.class);
        AsyncPlayerSpawnLocationEvent event = new AsyncPlayerSpawnLocationEvent(connection, spawn, true);

        assertThrows(BootstrapMethodError.class, () -> new SpawnListener(null).onPlayerSpawn(event));
        assertSame(spawn, event.getSpawnLocation());
        verify(connection, never()).disconnect(any());
    }

    /** With its channel found, a new player's session is read from the channel, under a key whose name is hidden. */
    @Test
    void aNewPlayerWithAChannelIsLookedUpOnIt() {
        PlayerConfigurationConnection connection = mock(PlayerConfigurationConnection.class);
        when(connection.getChannel()).thenReturn(mock(Channel.class));
        AsyncPlayerSpawnLocationEvent event = new AsyncPlayerSpawnLocationEvent(connection, mock(Location.class), true);

        Throwable stop = assertThrows(LinkageError.class, () -> new SpawnListener(null).onPlayerSpawn(event));
        assertEquals("com.prisarel.login.bukkit.ClientSession", failedInitialiser(stop));
        verify(connection, never()).disconnect(any());
    }

    /**
     * Paper's configuration phase (ConfigureJoinListener): the listener stops in its class
     * initialiser, on its hidden cipher name, before it looks at a connection.
     */
    @Test
    void configureListenerStopsInItsClassInitialiser() {
        assertTrue(OptionalListener.PAPER_CONNECTION_CONFIGURE.hasListener());
        Throwable stop = assertThrows(LinkageError.class, () -> new ConfigureJoinListener(null));
        assertEquals("com.prisarel.login.ConfigureJoinListener", failedInitialiser(stop));
    }
}
