package com.prisarel.login;

import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.player.PlayerSwapHandItemsEvent;

/**
 * Cancels hand-item swaps for the events that EventFilter.accept passes.
 */
public class SwapHandListener4 implements EventRegistrar6 {

    private static int swapCancelValue;
    private static int[] constants;

    // The cancel flag is computed once when the class is loaded.
    static {
        initConstants();
        // x >>> n | x << -n rotates x right by n, since shift counts use only the low five bits.
        // The result is then masked with constants[2].
        swapCancelValue = (constants[0] >>> constants[1] | constants[0] << -constants[1]) & constants[2];
    }

    /**
     * Hand swap listener.
     *
     * Listens with the lowest priority for {@link PlayerSwapHandItemsEvent}, invokes {@link EventFilter#accept},
     * and cancels the event when accepted, according to {@link #swapCancelValue}.
     *
     * @param event swap hand event
     */
    @EventHandler(priority = EventPriority.LOWEST, ignoreCancelled = true)
    public void onSwapHandItems(final PlayerSwapHandItemsEvent event) {
        // Events that are not accepted keep their current cancel state.
        if (EventFilter.accept(event)) {
            event.setCancelled(swapCancelValue != 0);
        }
    }

    private static void initConstants() {
        constants = new int[3];
        constants[0] = ~0x6e9f & 0x2006e9f;
        constants[1] = 0x7c ^ 0x45 ^ (3 ^ 0x60) & ~(0x58 ^ 0x3b);
        constants[2] = -StringDecoder7.D("\u04e0", (byte) 89, 68).length();
    }

}
