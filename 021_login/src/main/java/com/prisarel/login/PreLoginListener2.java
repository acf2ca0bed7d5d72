/*
 * Listens for asynchronous pre-login and, for a login that is still allowed, looks up a cached
 * PlayerSession by the player's name and addresses. If that session has an onDisconnect action,
 * the action is run.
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
public class PreLoginListener2 implements EventRegistrar6 {

    private final nLoginBukkit plugin;

    /**
     * LOWEST priority means this runs before other handlers of the event, and it acts only while
     * the result is still ALLOWED.
     */
    @EventHandler(priority = EventPriority.LOWEST)
    public void onPreLogin(final AsyncPlayerPreLoginEvent event) {
        if (event.getLoginResult() == AsyncPlayerPreLoginEvent.Result.ALLOWED) {
            InetAddress listenerAddress = event.getAddress();
            InetAddress realAddress;
            // getRawAddress is missing on some server API versions, so the NoSuchMethodError is
            // caught and null is passed as the real address instead.
            try {
                realAddress = event.getRawAddress();
            } catch (NoSuchMethodError e) {
                realAddress = null;
            }
            PlayerSession session = PlayerSession.findCached(event.getName(), listenerAddress, realAddress);
            if (session != null && session.onDisconnect != null) {
                session.onDisconnect.run();
            }
        }
    }

}
