/*
 * Cancels players' hand-swap events at lowest priority whenever ProtectionChecker reports them as
 * protected. The cancel flag is read from a one-entry table, which the static initializer loads
 * before any event reaches accept.
 */
package com.prisarel.login;

import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.player.PlayerSwapHandItemsEvent;

import com.prisarel.login.ncore.bukkit.events.ListenerRegistrar;

public class SwapHandCancelListener implements ListenerRegistrar {

    static {
        SwapHandConstants.load();
    }

    private static void initConstants() {
        SwapHandConstants.values = new int[1];
        SwapHandConstants.values[0] = SwapStringDecoder.decode("", (byte) 97, 65).length();
    }

    @EventHandler(priority = EventPriority.LOWEST, ignoreCancelled = true)
    public void accept(PlayerSwapHandItemsEvent event) {
        if (ProtectionChecker.isProtected(event)) {
            // The swap is cancelled only if entry 0 is nonzero.
            event.setCancelled(SwapHandConstants.values[0] != 0);
        }
    }

}
