/*
 * Cancels hand-swap events that EventFilter.check accepts. The cancel flag comes from a shared
 * array on FlagHolder, which the static initializer fills before any event can arrive.
 */
package com.prisarel.login;

import com.prisarel.login.ncore.bukkit.events.ListenerRegistrar;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.player.PlayerSwapHandItemsEvent;

public class SwapHandsListener
implements ListenerRegistrar {
    private static int[] flags;

    static {
        FlagHolder.initFlags();
    }

    @EventHandler(priority=EventPriority.LOWEST, ignoreCancelled=true)
    public void onSwapHandItems(PlayerSwapHandItemsEvent playerSwapHandItemsEvent) {
        if (EventFilter.check(playerSwapHandItemsEvent)) {
            // Cancels only when flag slot 0 is nonzero. Running at LOWEST priority lets later
            // listeners see the outcome.
            playerSwapHandItemsEvent.setCancelled(FlagHolder.flagValues[0] != 0);
        }
    }

    private static void initFlags() {
        FlagHolder.flagValues = new int[1];
        FlagHolder.flagValues[0] = StringDecoder5.decodeOffset1212("\u04dc", (byte) 0x40, 0x46).length();
    }
}
