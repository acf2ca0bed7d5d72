/*
 * Cancels Paper chat messages that the plugin's chat handler module rejects. It first resolves the
 * sender through the plugin's player registry, then passes the handler the message text.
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
public class ChatListener2 implements ListenerRegistrar {

    private final nLoginBukkit plugin;
    private static int serverType = Integer.reverse(Integer.MIN_VALUE);

    @EventHandler(priority = EventPriority.HIGH)
    public void onChat(AsyncChatEvent event) {
        Player2 player = plugin.getPlayerRegistry().getPlayer(event.getPlayer());
        Component message = event.message();
        // Only plain text components yield content; any other component type reaches the handler
        // as null.
        String content = message instanceof TextComponent component ? component.content() : null;

        if (plugin.getModules().getChatHandler().shouldCancel(player, content))
            event.setCancelled(serverType != 0);
    }
}
