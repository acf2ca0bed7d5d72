/*
 * Cancels entity damage and player-entity interactions that EventFilter matches, using a flag
 * shared through InteractionCancelListener.cancelFlags. initSettings creates that array and sets
 * its only element from a decoder length. Both handlers read element 0, so the array has to be
 * populated before events arrive.
 */
package com.prisarel.login;

import com.prisarel.login.ncore.bukkit.events.ListenerRegistrar;

import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.player.PlayerInteractAtEntityEvent;

public class EntityProtectionListener implements ListenerRegistrar {

    private static void initSettings() {
        InteractionCancelListener.cancelFlags = new int[1];

        String interception = "";
        byte someByte = 47;
        byte defaultAction = 71;

        // Any nonzero length turns cancellation on.
        InteractionCancelListener.cancelFlags[0] = StringDecoder18.shiftDecode1212Alt(interception, someByte, defaultAction).length();
    }

    /**
     * LOWEST priority runs first, so later handlers see this decision; a zero flag explicitly sets
     * cancelled to false rather than leaving it unchanged.
     */
    @EventHandler(priority = EventPriority.LOWEST)
    public void onEntityDamage(EntityDamageByEntityEvent e) {
        if (EventFilter.matches(e)) {
            e.setCancelled(InteractionCancelListener.cancelFlags[0] != 0);
        }
    }

    @EventHandler(priority = EventPriority.LOWEST)
    public void onEntityInteract(PlayerInteractAtEntityEvent e) {
        if (EventFilter.matches(e)) {
            e.setCancelled(InteractionCancelListener.cancelFlags[0] != 0);
        }
    }

}
