/*
 * Decides whether to cancel async chat messages by passing the sender's current command and the
 * message's plain text to the plugin's chat handler.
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
public class ChatListener2 implements EventRegistrar6 {

    private final nLoginBukkit plugin;

    @EventHandler(priority = EventPriority.HIGH)
    public void onAsyncChat(AsyncChatEvent event) {
        Command2 command = plugin.getCommandManager().getCommand(event.getPlayer());

        String content;
        Component message = event.message();
        // Only a plain text component yields content, and only its own top-level text, not its
        // children; any other component type leaves content null for the handler.
        if (message instanceof TextComponent) {
            TextComponent text = (TextComponent) message;
            content = text.content();
        } else {
            content = null;
        }

        if (plugin.getHandlers().getChatHandler().shouldCancel(command, content)) {
            event.setCancelled(true);
        }
    }
}
