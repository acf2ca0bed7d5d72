/*
 * Cancels a player's sign-open event whenever EventFilter.shouldCancel returns true, and otherwise
 * leaves the event untouched.
 */
package com.prisarel.login;

import org.bukkit.event.EventHandler;
import org.bukkit.event.player.PlayerSignOpenEvent;

public class SignOpenListener implements BukkitListenerRegistrar {

    @EventHandler
    public void onSignOpen(PlayerSignOpenEvent event) {
        if (EventFilter.shouldCancel(event)) event.setCancelled(true);
    }
}
