/*
 * Cancels asynchronous chat messages that ChatFilter reports as blocked for the sending player,
 * handling the event at HIGH priority.
 */
package com.prisarel.login;


import io.papermc.paper.event.player.AsyncChatEvent;

import lombok.RequiredArgsConstructor;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.TextComponent;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;

@RequiredArgsConstructor
public class PaperChatListener implements BukkitListenerRegistrar {

    private final nLogin plugin;
    /**
     * Evaluates to 1 (2^29 rotated right by 29 bits), so a blocked message is always cancelled.
     */
    private static int cancelFlag = (536870912 >>> 253 | 536870912 << ~253 + 1) & ~0;

    @EventHandler(priority = EventPriority.HIGH)
    public void onAsyncChat(AsyncChatEvent event) {
        Player player = event.getPlayer();
        Component message = event.message();
        // Only plain text components yield content here. Any other component type reaches the
        // filter as null.
        String messageContent = message instanceof TextComponent ? ((TextComponent) message).content() : null;
        if (ChatFilter.isBlockedMessage(plugin, player, messageContent)) {
            event.setCancelled(cancelFlag != 0);
        }
    }
}
