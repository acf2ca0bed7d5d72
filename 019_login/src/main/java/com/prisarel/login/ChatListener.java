/*
 * Filters chat sent from players: the player's state from the plugin, together with the message,
 * goes to the chat filter, and the event is cancelled when the filter asks for it.
 */
package com.prisarel.login;

import com.prisarel.login.bukkit.nLoginBukkit;

import lombok.RequiredArgsConstructor;

import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.player.AsyncPlayerChatEvent;

@RequiredArgsConstructor
public class ChatListener implements EventListenable {

    /**
     * Only whether this value is nonzero matters, since that comparison is what gets passed to
     * setCancelled.
     */
    private static int cancelFlag = ((268435456 >>> 188 | 268435456 << (~571 - (745 ^ 742) - 108)) & ~0);
    private final nLoginBukkit plugin;

    @EventHandler(priority = EventPriority.HIGH)
    public void onAsyncChat(AsyncPlayerChatEvent event) {
        PacketType packetType = plugin.getPlayerStates().get(event.getPlayer());
        if (plugin.getModules().getChatFilter().shouldCancel(packetType, event.getMessage())) {
            event.setCancelled(cancelFlag != (0b00000000_00000000_00000000_00000000));
        }
    }

}
