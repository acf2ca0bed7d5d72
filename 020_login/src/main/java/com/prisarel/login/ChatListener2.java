/*
 * Cancels a chat message when the chat guard decides to block it for the sender, whose auth state
 * is looked up through the plugin's player manager on each asynchronous chat event.
 */
package com.prisarel.login;

import com.prisarel.login.bukkit.nLoginBukkit;

import lombok.AllArgsConstructor;

import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.player.AsyncPlayerChatEvent;

@AllArgsConstructor
public class ChatListener2 implements EventRegistrar6 {

    private final nLoginBukkit plugin;

    /**
     * Bukkit runs HIGH after LOW and NORMAL listeners, so this cancel can override what those set.
     */
    @EventHandler(priority = EventPriority.HIGH)
    public void onChat(AsyncPlayerChatEvent event) {
        AuthPlayer authPlayer = plugin.getPlayerManager().getAuthPlayer(event.getPlayer());
        if (plugin.getAuthManager().getChatGuard().shouldBlockMessage(authPlayer, event.getMessage())) {
            event.setCancelled(true);
        }
    }

}
