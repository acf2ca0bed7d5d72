/*
 * Cancels chat messages that the chat guard rejects, after adapting the sender to a TargetServer.
 */
package com.prisarel.login;

import com.prisarel.login.bukkit.nLoginBukkit;

import io.papermc.paper.event.player.AsyncChatEvent;

import lombok.RequiredArgsConstructor;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.TextComponent;

import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;

@RequiredArgsConstructor
public class ChatListener2 implements EventRegistrar {

    private final nLoginBukkit plugin;

    /**
     * HIGH priority runs after the lowest, low and normal listeners, so they may already have
     * changed the event.
     */
    @EventHandler(priority = EventPriority.HIGH)
    public void onChat(AsyncChatEvent event) {
        TargetServer player = plugin.getPlayerAdapter().adapt(event.getPlayer());
        Component component = event.message();
        // Only a plain TextComponent gives text; any other component is passed on as null text.
        String message = component instanceof TextComponent text ? text.content() : null;
        if (plugin.getModules().getChatGuard().shouldBlock(player, message)) {
            event.setCancelled(true);
        }
    }
}
