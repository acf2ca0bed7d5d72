/*
 * Cancels a player's chat message whenever the configured chat filter reports it as blocked for
 * that player's login entry.
 */
package com.prisarel.login;

import com.prisarel.login.bukkit.nLoginBukkit;

import lombok.RequiredArgsConstructor;

import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.player.AsyncPlayerChatEvent;

@RequiredArgsConstructor
public class ChatGuardListener implements EventRegistrar6 {

    private final nLoginBukkit plugin;

    /**
     * HIGH priority runs this after LOW and NORMAL handlers, so the filter sees the message as
     * they left it.
     */
    @EventHandler(priority = EventPriority.HIGH)
    public void onPlayerChat(AsyncPlayerChatEvent event) {
        LoginPlayerEntry hookEntry = plugin.getEntryManager().getEntry(event.getPlayer());
        if (plugin.getLoginSettings().getChatFilter().isBlocked(hookEntry, event.getMessage())) {
            // A cancelled chat event is not sent to other players.
            event.setCancelled(true);
        }
    }
}
