package com.prisarel.login;

import com.prisarel.login.bukkit.nLoginBukkit;

import java.net.InetAddress;

import lombok.RequiredArgsConstructor;

import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.player.AsyncPlayerPreLoginEvent;

@RequiredArgsConstructor
public class PreLoginListener implements ListenerRegistrar {

    private final nLoginBukkit plugin;

    @EventHandler(priority = EventPriority.LOWEST)
    public void onAsyncPlayerPreLogin(AsyncPlayerPreLoginEvent event) {
        if (event.getLoginResult() != AsyncPlayerPreLoginEvent.Result.ALLOWED) {
            return;
        }

        InetAddress address = event.getAddress();
        InetAddress rawAddress;
        try {
            rawAddress = event.getRawAddress();
        } catch (NoSuchMethodError ignored) {
            // getRawAddress is not available on every server version
            rawAddress = null;
        }

        LoginCoordinator pair = LoginCoordinator.forPreLogin(event.getName(), address, rawAddress);
        if (pair != null && pair.callback != null) {
            pair.callback.run();
        }
    }
}
