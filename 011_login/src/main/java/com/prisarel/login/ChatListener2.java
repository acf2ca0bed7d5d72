/*
 * Cancels a player's chat message when the chat handler asks for it, passing the handler the
 * message's plain text, or null when the message is not a text component.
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
public class ChatListener2 implements EventListener {

    private static int cancelFlag = Integer.reverse(Integer.MIN_VALUE);

    private final nLoginBukkit plugin;

    @EventHandler(priority = EventPriority.HIGH)
    public void onChat(AsyncChatEvent event) {
        Sender cp = plugin.getSenderFactory().wrap(event.getPlayer());

        // This stays null unless the root component is a TextComponent, and only that root's own
        // content is read, not its children.
        String contents = null;
        Component component = event.message();
        if (component instanceof TextComponent) {
            contents = ((TextComponent) component).content();
        }

        if (plugin.getServices().getChatHandler().shouldCancel(cp, contents)) {
            // cancelFlag is Integer.reverse(MIN_VALUE), which is 1, so a positive check always
            // cancels the event.
            event.setCancelled(cancelFlag != 0);
        }
    }
}
