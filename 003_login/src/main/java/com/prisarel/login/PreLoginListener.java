/*
 * On an async pre-login that is still allowed, looks up a BukkitSession by player name and
 * address, then runs that session's close callback if it has one.
 */
package com.prisarel.login;

import com.prisarel.login.bukkit.BukkitSession;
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
    public void onPlayerPreLogin(AsyncPlayerPreLoginEvent event) {
        // Logins already denied by an earlier check are left alone.
        if (event.getLoginResult() != AsyncPlayerPreLoginEvent.Result.ALLOWED) {
            return;
        }

        InetAddress playerIP = event.getAddress();
        InetAddress playerRawIP;
        // If the server API lacks getRawAddress, the lookup proceeds with a null raw address.
        try {
            playerRawIP = event.getRawAddress();
        } catch (NoSuchMethodError ex) {
            playerRawIP = null;
        }

        BukkitSession session = BukkitSession.find(event.getName(), playerIP, playerRawIP);
        // A session may exist without a close callback; both checks guard the run.
        if (session != null && session.onClose != null) {
            session.onClose.run();
        }
    }

}
