/*
 * Listens for chat messages at high priority and cancels any message that the plugin's chat filter
 * says should be blocked for the sending player's login user.
 */
package com.prisarel.login;

import com.prisarel.login.bukkit.nLoginBukkit;

import lombok.RequiredArgsConstructor;

import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.player.AsyncPlayerChatEvent;

@RequiredArgsConstructor
public class ChatListener2 implements EventRegistrar6 {

    private final nLoginBukkit plugin;
    /**
     * The value passed to setCancelled is whether this flag is non-zero.
     */
    private static int cancelFlag = Integer.reverse(Integer.MIN_VALUE);

    @EventHandler(priority = EventPriority.HIGH)
    public void onAsyncChat(AsyncPlayerChatEvent event) {
        LoginUser user = plugin.getUserManager()
                .getUser(event.getPlayer());
        if (plugin.getServices()
                .getChatFilter()
                .shouldBlock(user, event.getMessage())) {
            // Only cancels, so a message the filter allows keeps whatever cancelled state earlier
            // handlers gave it.
            event.setCancelled(cancelFlag != 0);
        }

    }
}
