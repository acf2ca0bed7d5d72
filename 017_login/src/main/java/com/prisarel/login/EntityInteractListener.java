/*
 * Cancels player interactions with entities at the lowest priority whenever EventFilter selects
 * the event. The cancelled state comes from a shared flag in InteractCancelFlags.
 */
package com.prisarel.login;

import com.prisarel.login.ncore.bukkit.events.ListenerRegistrar;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.player.PlayerInteractAtEntityEvent;

public class EntityInteractListener implements ListenerRegistrar {

    private static int[] cancelFlags;

    @EventHandler(priority = EventPriority.LOWEST)
    public void onPlayerInteractAtEntity(PlayerInteractAtEntityEvent event) {
        // Only events chosen by EventFilter are changed, and they are cancelled exactly when
        // flags[0] is non-zero.
        if (EventFilter.shouldCancel(event))
            event.setCancelled(InteractCancelFlags.flags[0] != 0);
    }

    private static void initCancelFlags() {
        InteractCancelFlags.flags = new int[1];
        // The flag is the length of a decoded string, so any non-empty result means cancel.
        InteractCancelFlags.flags[0] = StringDecoder22.decodeMid("\u03d5", (byte)118, 69).length();
    }
}
