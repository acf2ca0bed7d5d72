package com.prisarel.login;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.when;

import java.util.List;

import net.md_5.bungee.api.connection.ProxiedPlayer;
import net.md_5.bungee.api.connection.Server;
import net.md_5.bungee.api.event.ChatEvent;
import org.junit.jupiter.api.Test;

/**
 * The proxy's command filter (BaseCommandHandler, through the BungeeCord listener): the commands
 * the settings let through, and chat lines, pass for a player who has not logged in; a command
 * name being typed is one it completes; another command is held back until the proxy's AuthCache
 * counts the player as logged in.
 */
class ProxyCommandFilterTest {

    @Test
    void letsThroughTheAllowedCommandsAndChatBeforeLogin() {
        ProxiedPlayer proxied = mock(ProxiedPlayer.class);
        ProxyApi proxy = mock(ProxyApi.class);
        when(proxy.toPlayer(proxied)).thenReturn(mock(AuthPlayer.class));
        OnlinePlayers.setInstance(proxy);
        BaseCommandHandler.setAllowedCommands(List.of("/Login", "register"));
        ChatFilterListener filter = new ChatFilterListener(null);

        for (String line : List.of("/login secret", "/LOGIN", " /register a a", "hello")) {
            ChatEvent event = new ChatEvent(proxied, mock(Server.class), line);
            filter.onChat(event);
            assertFalse(event.isCancelled(), line);
        }

        assertTrue(filter.isCompletable("/reg"));
        assertFalse(filter.isCompletable("/register a"));
        assertFalse(filter.isCompletable("hello"));
    }

    @Test
    void holdsBackOtherCommandsUntilLogin() {
        AuthPlayer player = mock(AuthPlayer.class);
        when(player.getName()).thenReturn("Steve");
        BaseCommandHandler filter = new BaseCommandHandler(null);
        BaseCommandHandler.setAllowedCommands(List.of("login"));

        assertTrue(filter.isBlocked(player, "/spawn"));
        assertFalse(filter.isBlocked(player, "/login secret"));
        AuthCache.markAuthenticated("steve");
        assertFalse(filter.isBlocked(player, "/spawn"));
        AuthCache.forget("Steve");
        assertTrue(filter.isBlocked(player, "/spawn"));
    }
}
