/*
 * For each pre-login the server still allows, builds a PlayerSession from the player name, the
 * address and, where the server supports it, the raw address. It then runs the session's
 * afterLogin action if there is one.
 */
package com.prisarel.login;

import com.prisarel.login.bukkit.PlayerSession;
import com.prisarel.login.bukkit.nLoginBukkit;

import java.net.InetAddress;

import lombok.RequiredArgsConstructor;

import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.player.AsyncPlayerPreLoginEvent;

@RequiredArgsConstructor
public class PreLoginListener implements EventRegistrar6 {

    private final nLoginBukkit plugin;

    @EventHandler(priority = EventPriority.LOWEST)
    public void onAsyncPreLogin(AsyncPlayerPreLoginEvent event) {
        // At LOWEST priority this runs before other handlers; a login already refused is left
        // alone.
        if (event.getLoginResult() != AsyncPlayerPreLoginEvent.Result.ALLOWED) return;
        InetAddress address = event.getAddress();
        InetAddress rawAddress = null;
        // Older servers lack getRawAddress; the NoSuchMethodError leaves rawAddress null.
        try {
            rawAddress = event.getRawAddress();
        } catch (NoSuchMethodError ignored) {
            // unsupported
        }

        PlayerSession session = PlayerSession.of(event.getName(), address, rawAddress);
        if (session != null && session.afterLogin != null) {
            session.afterLogin.run();
        }
    }
}
