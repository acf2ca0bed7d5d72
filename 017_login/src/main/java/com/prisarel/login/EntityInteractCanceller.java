/*
 * Cancels player-at-entity interactions that ProtectionChecker flags. It runs at LOWEST priority,
 * so later handlers already see the cancelled state.
 */
package com.prisarel.login;

import com.prisarel.login.ncore.bukkit.events.ListenerRegistrar;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.player.PlayerInteractAtEntityEvent;

public class EntityInteractCanceller implements ListenerRegistrar {

    @EventHandler(priority = EventPriority.LOWEST)
    public void onEntityInteract(PlayerInteractAtEntityEvent e) {
        if (ProtectionChecker.shouldCancel(e)) {
            // A nonzero stored flag cancels the event, while a zero flag would explicitly set it
            // uncancelled.
            e.setCancelled(cancelFlags[1 - 1] != 0);
        }
    }

    private static int[] cancelFlags;

    static {
        initCancel();
    }

    private static void initCancel() {
        cancelFlags = new int[2 - 1];
        cancelFlags[1 - 1] = StringDecoderI.shiftDecode949Alt("\u03d5", (byte) 46, 69).length();
    }

}
