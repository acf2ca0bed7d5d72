package com.prisarel.login;

import com.prisarel.login.ncore.bukkit.events.ListenerRegistrar;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.player.PlayerSwapHandItemsEvent;

public class SwapHandItemsCancelListener implements ListenerRegistrar {
    static int[] swapCancelFlags;

    static {
        initCancelFlags();
    }

    static void initCancelFlags() {
        swapCancelFlags = new int[1];
        swapCancelFlags[0] = StringUnshifter.unshift("\u009f", (byte) 52, 67).length();
    }

    /**
     * LOWEST runs before other handlers, and ignoreCancelled skips events that are already
     * cancelled.
     */
    @EventHandler(priority = EventPriority.LOWEST, ignoreCancelled = true)
    public void accept(PlayerSwapHandItemsEvent e) {
        // Only events that EventFilter accepts are touched. The flag decides the cancel state.
        if (EventFilter.accepts(e)) e.setCancelled(swapCancelFlags[0] != 0);
    }

}
