package com.prisarel.login;

import com.prisarel.login.bukkit.ClientSession;

import java.net.InetAddress;

import lombok.Generated;

import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.player.AsyncPlayerPreLoginEvent;

public class LoginPreJoinListener implements BukkitListenerRegistrar {

    private final nLogin plugin;

    @Generated
    public LoginPreJoinListener(nLogin plugin) {
        this.plugin = plugin;
    }

    @EventHandler(priority = EventPriority.LOWEST)
    public void onPreLogin(AsyncPlayerPreLoginEvent event) {
        if (event.getLoginResult() == AsyncPlayerPreLoginEvent.Result.ALLOWED) {
            InetAddress address = event.getAddress();
            InetAddress rawAddress = null;
            try {
                rawAddress = event.getRawAddress();
            } catch (NoSuchMethodError ignored) {
                // not available on every server version
            }
            String name = event.getName();
            ClientSession cachedSession = ClientSession.findCached(name, address, rawAddress);
            if (cachedSession != null && cachedSession.onClose != null) {
                cachedSession.onClose.run();
            }
        }
    }
}
