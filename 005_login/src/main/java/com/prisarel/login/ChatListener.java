/*
 * Listens for asynchronous chat at HIGH priority and cancels any message that the login context
 * reports as blocked for the sending player.
 */
package com.prisarel.login;

import com.prisarel.login.bukkit.nLoginBukkit;

import lombok.RequiredArgsConstructor;

import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.player.AsyncPlayerChatEvent;

@RequiredArgsConstructor
public class ChatListener implements PluginModule {

    /**
     * Integer.reverse moves the single set bit of MIN_VALUE down to bit 0, so this is 1 and the
     * check below always passes true to setCancelled.
     */
    private static int cancelFlag = Integer.reverse(Integer.MIN_VALUE);

    private final nLoginBukkit plugin;

    @EventHandler(priority = EventPriority.HIGH)
    public void onPlayerChat(AsyncPlayerChatEvent event) {
        Player2 authPlayer = plugin.getSettings().toAuthPlayer(event.getPlayer());
        if (plugin.getLoginContext().initStrings().isBlocked(authPlayer, event.getMessage())) {
            event.setCancelled(cancelFlag != 0);
        }
    }
}
