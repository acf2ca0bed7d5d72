/*
 * Runs the close callback of an existing PlayerSession when the same player starts logging in
 * again, matched by name, address and, where the server provides it, raw address.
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
public class PreLoginListener implements ListenerModule {

    private final nLoginBukkit plugin;

    /**
     * LOWEST priority runs this before other handlers, so it sees the result before they change
     * it.
     */
    @EventHandler(priority = EventPriority.LOWEST)
    public void onPreLogin(AsyncPlayerPreLoginEvent e) {
        // A login already refused by another handler leaves any session untouched.
        if (e.getLoginResult() != AsyncPlayerPreLoginEvent.Result.ALLOWED) {
            return;
        }

        InetAddress address = e.getAddress();
        InetAddress rawAddress = null;
        try {
            // On servers without this method, rawAddress stays null and the lookup relies on name
            // and address.
            rawAddress = e.getRawAddress();
        } catch (NoSuchMethodError ignored) {
            // method not present on this server version
        }

        PlayerSession session = PlayerSession.findSession(e.getName(), address, rawAddress);
        if (session != null && session.closeCallback != null) {
            session.closeCallback.run();
        }
    }
}
