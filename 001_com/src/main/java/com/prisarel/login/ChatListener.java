package com.prisarel.login;

import com.prisarel.login.bukkit.nLoginBukkit;

import lombok.AllArgsConstructor;

import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.player.AsyncPlayerChatEvent;

@AllArgsConstructor
public class ChatListener implements ListenerRegistrar {

    private static int CANCEL = (2 >>> 97 | 2 << -97) & ~0;

    private final nLoginBukkit plugin;

    @EventHandler(priority = EventPriority.HIGH)
    public void onPlayerChat(AsyncPlayerChatEvent event) {
        Player2 playerWrapper = plugin.getPlayerRegistry().getPlayer(event.getPlayer());
        if (plugin.getCore().getChatFilter().shouldBlock(playerWrapper, event.getMessage())) {
            event.setCancelled(CANCEL != 0);
        }
    }

}
