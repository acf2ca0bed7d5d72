/*
 * Handles two entity events, interacting at an entity and entity-on-entity damage, at LOWEST
 * priority. When EventFilter.shouldBlock accepts an event, its cancelled state is set from the
 * first slot of InteractionCancelListener.cancelFlags.
 */
package com.prisarel.login;

import com.prisarel.login.ncore.bukkit.events.ListenerRegistrar;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.player.PlayerInteractAtEntityEvent;

public class EntityInteractionCanceller2 implements ListenerRegistrar {

    private static int[] cancelFlags;

    @EventHandler(priority = EventPriority.LOWEST)
    public void onPlayerInteractAtEntity(PlayerInteractAtEntityEvent event) {
        // The flag can clear as well as set: a zero slot writes false and undoes a cancel made
        // earlier on this event.
        if (EventFilter.shouldBlock(event)) {
            event.setCancelled(InteractionCancelListener.cancelFlags[0] != 0);
        }
    }

    @EventHandler(priority = EventPriority.LOWEST)
    public void onEntityDamageByEntity(EntityDamageByEntityEvent event) {
        if (EventFilter.shouldBlock(event)) {
            event.setCancelled(InteractionCancelListener.cancelFlags[0] != 0);
        }
    }

    /**
     * Replaces the one-slot array that both handlers read with a new one, holding the length of a
     * decoded string.
     */
    private static void initCancelFlags() {
        InteractionCancelListener.cancelFlags = new int[1];
        InteractionCancelListener.cancelFlags[0] = StringDecrypter2.decodeShift127B("\u009f", (byte) 53, 67).length();
    }
}
