/*
 * Cancels hand-swap events that ProtectionChecker.matches selects, using a flag that is worked out
 * once when the class loads.
 */
package com.prisarel.login;

import com.prisarel.login.ncore.bukkit.events.ListenerRegistrar;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.player.PlayerSwapHandItemsEvent;

public class SwapHandItemsListener2 implements ListenerRegistrar {

    /**
     * keys[0] is set from the length of a decoded string in the static initializer, so it is ready
     * before any event arrives.
     */
    private static int[] keys;

    static {
        initKeys();
    }

    /**
     * LOWEST priority runs this handler before the others, and ignoreCancelled skips events that
     * are already cancelled.
     */
    @EventHandler(priority = EventPriority.LOWEST, ignoreCancelled = true)
    public void onSwapHandItems(PlayerSwapHandItemsEvent event) {
        if (ProtectionChecker.matches(event)) {
            // A zero length leaves matched events uncancelled, and unmatched events keep whatever
            // state they had.
            event.setCancelled(keys[0] != 0);
        }
    }

    private static void initKeys() {
        keys = new int[1];
        keys[0] = StringDecoderA.decodeHigh("\u04dc", (byte) 126, 70).length();
    }
}
