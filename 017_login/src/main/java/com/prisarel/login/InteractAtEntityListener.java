/*
 * Handles player interactions at entity points at lowest priority, including already-cancelled
 * ones, setting the cancel state from InteractFlags.cancelFlags[0] whenever EventFilter allows the
 * event.
 */
package com.prisarel.login;

import com.prisarel.login.ncore.bukkit.events.ListenerRegistrar;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.player.PlayerInteractAtEntityEvent;

public class InteractAtEntityListener
        implements ListenerRegistrar {

    private static int[] cancelTable;

    @EventHandler(priority = EventPriority.LOWEST)
    public void accept(PlayerInteractAtEntityEvent event) {
        if (EventFilter.isAllowed(event)) {
            // A zero flag sets cancelled to false, clearing any cancellation already set on the
            // event.
            event.setCancelled((InteractFlags.cancelFlags[0] != 0));
        }
    }

    private static void initCancelFlags() {
        InteractFlags.cancelFlags = new int[1];
        // Stores the length of the decoded string as the flag, so any nonzero length means cancel.
        InteractFlags.cancelFlags[0] = StringDecoder4.decodeOffset949("\u03d5", (byte) 24, 69).length();
    }
}
