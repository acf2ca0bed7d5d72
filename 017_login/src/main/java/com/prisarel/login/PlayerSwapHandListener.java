/*
 * Cancels player hand-swap events that the event filter matches, based on a shared flag value.
 */
package com.prisarel.login;

import com.prisarel.login.ncore.bukkit.events.ListenerRegistrar;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.player.PlayerSwapHandItemsEvent;

public class PlayerSwapHandListener implements ListenerRegistrar {

    private static int[] cache;

    /**
     * LOWEST priority runs this before other handlers, and events already cancelled are not
     * delivered.
     */
    @EventHandler(priority = EventPriority.LOWEST, ignoreCancelled = true)
    public void onPlayerSwapHandItems(PlayerSwapHandItemsEvent event) {
        if (EventFilter.matches(event)) {
            // A nonzero first flag cancels the event; events the filter does not match are left
            // untouched.
            event.setCancelled(SwapHandFlags.flags[0] != 0);
        }
    }

    /**
     * The handler reads this one-entry array, so it must be filled before any event arrives.
     */
    private static void initFlags() {
        SwapHandFlags.flags = new int[1];
        SwapHandFlags.flags[0] = StringDecoder18.shiftDecode1212("\u04dc", (byte) 109, 71).length();
    }

}
