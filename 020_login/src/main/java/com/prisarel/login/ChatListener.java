/*
 * Cancels asynchronous Paper chat events when the plugin's chat listener decides the sender's
 * message must be blocked.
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
public class ChatListener implements EventRegistrar6 {

    private final nLoginBukkit plugin;
    private static int cancelFlag = 2048 >>> 203 | 2048 << ~203 + 1;

    @EventHandler(priority = EventPriority.HIGH)
    public void onAsyncChat(AsyncChatEvent event) {
        AuthPlayer player = plugin.getPlayerManager().getPlayer(event.getPlayer());
        Component message = event.message();
        // Only a TextComponent message yields its text; any other component passes null content to
        // shouldCancel.
        String content = message instanceof TextComponent ? ((TextComponent) message).content() : null;
        if (plugin.getListeners().getChatListener().shouldCancel(player, content)) {
            // Whether this cancels depends on cancelFlag being non-zero, a static value fixed when
            // the class loads.
            event.setCancelled(cancelFlag != 0);
        }
    }
}
