/*
 * Fires Velocity chat, settings and tab-complete events at LoginEventListener3 for one mocked
 * player named Alex. The tests check that chat and command suggestions are held back until
 * AuthCache marks him authenticated, and that a client's locale is kept in his session. The
 * constructor replaces the static OnlinePlayers proxy and BaseCommandHandler's allowed set. JUnit
 * creates a new instance for each test, and forget puts both statics back and drops Alex from
 * AuthCache, because other test classes share them.
 */
package com.prisarel.login;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.when;

import com.velocitypowered.api.event.player.PlayerChatEvent;
import com.velocitypowered.api.network.ProtocolVersion;
import com.velocitypowered.api.event.player.PlayerSettingsChangedEvent;
import com.velocitypowered.api.event.player.TabCompleteEvent;
import com.velocitypowered.api.proxy.Player;
import com.velocitypowered.api.proxy.player.PlayerSettings;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/**
 * The Velocity listeners that nLoginVelocity's start registers, created as it creates them (its own
 * instance cannot be made in a test: its platform base stops on hidden text), with events fired at
 * them as the proxy fires them.
 */
class VelocityListenersTest {

    private final Player player = mock(Player.class);
    private final AuthPlayer authPlayer = mock(AuthPlayer.class);
    /**
     * Read when the instance is created, before the constructor overwrites the statics, so forget
     * can restore whatever was there.
     */
    private final ProxyApi previousProxy = OnlinePlayers.instance;
    private final Set<String> previousAllowed = BaseCommandHandler.allowedCommands;

    VelocityListenersTest() {
        when(player.getUsername()).thenReturn("Alex");
        when(player.getProtocolVersion()).thenReturn(new ProtocolVersion(47));
        when(authPlayer.getName()).thenReturn("Alex");
        ProxyApi proxy = mock(ProxyApi.class);
        // The listener reaches the AuthPlayer through toPlayer; only this Player is stubbed, so
        // the mock returns null for any other.
        when(proxy.toPlayer(player)).thenReturn(authPlayer);
        OnlinePlayers.setInstance(proxy);
        // With only login allowed, "/login secret" passes and "/spawn" is held back.
        BaseCommandHandler.setAllowedCommands(List.of("login"));
    }

    @AfterEach
    void forget() {
        // AuthCache is static: if Alex stayed marked, the next test's checks before login would
        // see him as logged in.
        AuthCache.forget("Alex");
        OnlinePlayers.setInstance(previousProxy);
        BaseCommandHandler.allowedCommands = previousAllowed;
    }

    private LoginEventListener3 chatListener(VelocityAuthRegistry registry) {
        return new LoginEventListener3(null, registry);
    }

    @Test
    void chatIsHeldBackUntilLogin() {
        LoginEventListener3 listener = chatListener(new VelocityAuthRegistry(new BaseCommandHandler(null)));

        PlayerChatEvent hello = new PlayerChatEvent(player, "hello");
        listener.onPlayerChat(hello);
        // Plain chat is refused before login, but "/login secret" passes because its command is on
        // the allowed list.
        assertFalse(hello.getResult().isAllowed());
        PlayerChatEvent login = new PlayerChatEvent(player, "/login secret");
        listener.onPlayerChat(login);
        assertTrue(login.getResult().isAllowed());

        // The lower-case "alex" still counts for the player whose name is "Alex", so the cache
        // lookup ignores case.
        AuthCache.markAuthenticated("alex");
        PlayerChatEvent after = new PlayerChatEvent(player, "hello");
        listener.onPlayerChat(after);
        assertTrue(after.getResult().isAllowed());
    }

    @Test
    void settingsKeepTheClientsLanguageInTheSession() {
        VelocityAuthRegistry registry = new VelocityAuthRegistry(new BaseCommandHandler(null));
        LoginEventListener3 listener = chatListener(registry);
        PlayerSettings settings = mock(PlayerSettings.class);

        when(settings.getLocale()).thenReturn(Locale.ROOT);
        listener.onPlayerSettingsChanged(new PlayerSettingsChangedEvent(player, settings));
        // With Locale.ROOT no LOCALE entry is stored; after the same mock is restubbed to
        // Locale.GERMANY, the next event stores one.
        assertFalse(registry.getSessionManager().getSession(authPlayer).has(SessionKey.LOCALE));

        when(settings.getLocale()).thenReturn(Locale.GERMANY);
        listener.onPlayerSettingsChanged(new PlayerSettingsChangedEvent(player, settings));
        assertTrue(registry.getSessionManager().getSession(authPlayer).has(SessionKey.LOCALE));
    }

    @Test
    void offersOnlyTheCommandsLetThroughBeforeLogin() {
        LoginEventListener3 listener = chatListener(new VelocityAuthRegistry(new BaseCommandHandler(null)));

        TabCompleteEvent before = new TabCompleteEvent(player, "/");
        before.getSuggestions().addAll(List.of("/login", "/spawn", "Steve"));
        listener.onTabComplete(before);
        // Before login "/spawn" is removed and "Steve" is kept, so only slash commands outside the
        // allowed list are dropped.
        assertEquals(List.of("/login", "Steve"), before.getSuggestions());

        AuthCache.markAuthenticated("alex");
        TabCompleteEvent after = new TabCompleteEvent(player, "/");
        after.getSuggestions().addAll(List.of("/login", "/spawn"));
        listener.onTabComplete(after);
        // Once Alex is authenticated, the suggestions are left as they were.
        assertEquals(List.of("/login", "/spawn"), after.getSuggestions());
    }
}
