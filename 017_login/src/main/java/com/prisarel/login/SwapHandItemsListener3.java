/*
 * Cancels player hand-swap events that the event filter accepts, as long as a flag computed once
 * at class load is non-zero.
 */
package com.prisarel.login;

import com.prisarel.login.ncore.bukkit.events.ListenerRegistrar;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.player.PlayerSwapHandItemsEvent;

public class SwapHandItemsListener3 implements ListenerRegistrar {

    private static int[] cachedFlags;

    static {
        FlagHolder.initFlags();
    }

    private static void initFlags() {
        FlagHolder.flags = new int[1];
        // The flag is the length of the string returned by the decryptor.
        FlagHolder.flags[0] = StringDecryptorAlt.decryptShift1212Copy("\u04dc", (byte)104, 71).length();
    }

    /**
     * Lowest priority runs first, and already-cancelled events are skipped, so later handlers can
     * still change the result.
     */
    @EventHandler(priority=EventPriority.LOWEST, ignoreCancelled=true)
    public void onSwapHandItems(PlayerSwapHandItemsEvent event) {
        if (EventFilter.matches(event)) {
            event.setCancelled(FlagHolder.flags[0] != 0);
        }
    }
}
