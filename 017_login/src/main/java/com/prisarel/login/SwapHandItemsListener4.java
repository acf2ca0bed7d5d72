/*
 * Listens for hand-swap events at lowest priority, skipping events that are already cancelled. It
 * sets the cancel state of the events EventFilter selects, using a flag prepared when FlagHolder
 * loads.
 */
package com.prisarel.login;

import com.prisarel.login.ncore.bukkit.events.ListenerRegistrar;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.player.PlayerSwapHandItemsEvent;

public class SwapHandItemsListener4
implements ListenerRegistrar {
    static {
        FlagHolder.initFlags();
    }

    @EventHandler(priority=EventPriority.LOWEST, ignoreCancelled=true)
    public void onSwapHandItems(PlayerSwapHandItemsEvent event) {
        if (EventFilter.shouldCancel(event)) {
            // The event is cancelled only when cancelFlags[0] is nonzero. Events EventFilter does
            // not select are left untouched.
            event.setCancelled(FlagHolder.cancelFlags[0] != 0);
        }
    }

    private static void initFlags() {
        // Stores a one-slot flag holding the length of a decoded string.
        FlagHolder.cancelFlags = new int[1];
        FlagHolder.cancelFlags[0] = StringDecoderB.decode("\u009f", (byte)75, 67).length();
    }
}
