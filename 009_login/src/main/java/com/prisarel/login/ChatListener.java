/*
 * Cancels each chat message for which the plugin's settings, given the sender's session and the
 * message text, report blocksChat as true; other messages are left as they are.
 */
package com.prisarel.login;

import com.prisarel.login.bukkit.nLoginBukkit;

import lombok.AllArgsConstructor;

import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.player.AsyncPlayerChatEvent;

@AllArgsConstructor
public class ChatListener implements EventListener {

    private final nLoginBukkit plugin;

    @EventHandler(priority = EventPriority.HIGH)
    public void onPlayerChat(AsyncPlayerChatEvent event) {
        PlayerSession sessionHolder = plugin.getSessions().getSession(event.getPlayer());
        if (plugin.getSettings().initEncodedStrings().blocksChat(sessionHolder, event.getMessage())) {
            event.setCancelled(true);
        }
    }

}
