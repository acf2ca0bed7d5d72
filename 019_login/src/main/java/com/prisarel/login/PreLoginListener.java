/*
 * On allowed pre-login events, looks up a pending login session by player name and addresses, then
 * runs that session's callback if one is set.
 */
package com.prisarel.login;

import com.prisarel.login.bukkit.LoginSession;
import com.prisarel.login.bukkit.nLoginBukkit;

import java.net.InetAddress;

import lombok.RequiredArgsConstructor;

import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.player.AsyncPlayerPreLoginEvent;

@RequiredArgsConstructor
public class PreLoginListener implements EventRegistrar {

    private final nLoginBukkit plugin;

    @EventHandler(priority = EventPriority.LOWEST)
    public void onPlayerPreLogin(AsyncPlayerPreLoginEvent event) {
        AsyncPlayerPreLoginEvent.Result result = event.getLoginResult();
        // Logins already refused by an earlier check are left untouched.
        if (result != AsyncPlayerPreLoginEvent.Result.ALLOWED) return;

        InetAddress address = event.getAddress();
        InetAddress rawAddress;
        try {
            rawAddress = event.getRawAddress();
        } catch (NoSuchMethodError e) {
            rawAddress = null;
        }
        LoginSession session = LoginSession.findSession(event.getName(), address, rawAddress);
        if (session != null) {
            // A session that is found but has no callback is skipped.
            Runnable callback = session.callback;
            if (callback != null) {
                callback.run();
            }
        }
    }
}
