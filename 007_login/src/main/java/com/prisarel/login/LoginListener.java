/*
 * Handles the asynchronous pre-login event for a player whose login is still allowed. It collects
 * the reported address and, where the server supports it, the raw address. It then runs the
 * callback of any matching PlayerSession.
 */
package com.prisarel.login;

import com.prisarel.login.bukkit.nLoginBukkit;
import com.prisarel.login.bukkit.PlayerSession;

import java.net.InetAddress;

import lombok.RequiredArgsConstructor;

import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.player.AsyncPlayerPreLoginEvent;

@RequiredArgsConstructor
public class LoginListener implements EventRegistrar6 {

    private final nLoginBukkit plugin;

    /**
     * LOWEST priority makes Bukkit run this handler before handlers of higher priority, so the
     * callback fires before later listeners see the event.
     */
    @EventHandler(priority = EventPriority.LOWEST)
    public void onPreLogin(AsyncPlayerPreLoginEvent event) {
        // A login already rejected by an earlier handler is left alone and no session callback
        // runs.
        if (event.getLoginResult() != AsyncPlayerPreLoginEvent.Result.ALLOWED) {
            return;
        }
        InetAddress address = event.getAddress();
        InetAddress rawAddress;
        // getRawAddress is absent on some server builds, and calling it there throws
        // NoSuchMethodError, so rawAddress falls back to null and find must accept a null raw
        // address.
        try {
            rawAddress = event.getRawAddress();
        } catch (NoSuchMethodError e) {
            rawAddress = null;
        }
        PlayerSession session = PlayerSession.find(event.getName(), address, rawAddress);
        // A missing session or a session without a callback is skipped.
        if (session != null && session.callback != null) {
            session.callback.run();
        }
    }
}
