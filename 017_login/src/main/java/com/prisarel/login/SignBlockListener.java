package com.prisarel.login;

import com.prisarel.login.ncore.bukkit.events.ListenerRegistrar;

import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.block.SignChangeEvent;

/**
 * This class implements the ListenerRegistrar interface and listens for events related
 * to sign changes and block placements. It checks if the player is authenticated,
 * and if not, it cancels the event based on the build protection rules.
 */
public class SignBlockListener implements ListenerRegistrar {

    private static int[] unusedCodes;

    static {
        // Runs initFlags when the class loads, so flags[0] is set before either handler reads it.
        BuildProtectionListener.initFlags();
    }

    /**
     * Listens for sign change events and handles them.
     *
     * @param e the SignChangeEvent object representing the event
     */
    @EventHandler(
            priority = EventPriority.LOWEST,
            ignoreCancelled = true
    )
    public void onSignChange(SignChangeEvent e) {
        // LOWEST priority runs first, so later listeners already see the cancellation. Events
        // cancelled before this point are skipped.
        if (!SessionManager.authenticatePlayer(e.getPlayer())) {
            // The event is only cancelled for an unauthenticated player when flags[0] is nonzero.
            e.setCancelled(BuildProtectionListener.flags[0] != 0);
        }
    }

    /**
     * Handles the BlockPlaceEvent.
     * Checks if the player is authenticated. If not, cancels the event based on build protection rules.
     *
     * @param e The BlockPlaceEvent object.
     */
    @EventHandler(
            priority = EventPriority.HIGH,
            ignoreCancelled = true
    )
    public void onBlockPlace(BlockPlaceEvent e) {
        // HIGH priority runs after lower-priority listeners, so they see this event uncancelled.
        if (!SessionManager.authenticatePlayer(e.getPlayer())) {
            e.setCancelled(BuildProtectionListener.flags[0] != 0);
        }
    }
}
