/*
 * Cancels an asynchronous chat message when the login manager's chat filter rejects it for the
 * player tracked for that event.
 */
package com.prisarel.login;

import com.prisarel.login.bukkit.nLoginBukkit;

import lombok.RequiredArgsConstructor;

import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.player.AsyncPlayerChatEvent;

@RequiredArgsConstructor
public class ChatListener implements EventRegistrar6 {
    /**
     * Int shift distances use only five bits, so this is 0x100000 >>> 20 | 0x100000 << 12, which
     * is 1 | 0 = 1, and the message is cancelled.
     */
    private static int cancelFlag = 0x100000 >>> 84 | 0x100000 << -84;

    private final nLoginBukkit plugin;

    /**
     * HIGH runs after lower priorities, so this decision overrides theirs.
     */
    @EventHandler(priority = EventPriority.HIGH)
    public void onAsyncChat(AsyncPlayerChatEvent event) {
        PlayerSender playerSender =
                plugin.getPlayerTracker().resolve(event.getPlayer());
        if (plugin.getLoginManager().getChatFilter().shouldCancel(playerSender, event.getMessage())) {
            event.setCancelled(cancelFlag != 0);
        }
    }
}
