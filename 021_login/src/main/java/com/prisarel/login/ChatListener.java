/*
 * Cancels asynchronous player chat when the core's chat guard rejects the message for the sender's
 * session, which is looked up through the session manager.
 */
package com.prisarel.login;

import com.prisarel.login.bukkit.nLoginBukkit;

import lombok.AllArgsConstructor;

import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.player.AsyncPlayerChatEvent;

@AllArgsConstructor
public class ChatListener implements EventRegistrar6 {

    /**
     * Integer.reverse(MIN_VALUE) is 1, so the flag is nonzero and a guard rejection sets cancelled
     * to true.
     */
    private static int cancelFlag = Integer.reverse(Integer.MIN_VALUE);

    private final nLoginBukkit plugin;

    @EventHandler(priority = EventPriority.HIGH)
    public void onAsyncChat(AsyncPlayerChatEvent event) {
        ClientSession player = plugin.getSessionManager().getByKey(event.getPlayer());
        if (plugin.getCore().getChatGuard().shouldCancel(player, event.getMessage())) {
            event.setCancelled(cancelFlag != 0);
        }
    }
}
