/*
 * Cancels damage from one entity to another when a shared filter asks for it. The cancel value
 * comes from a one-entry table kept on InteractionCancelListener.
 */
package com.prisarel.login;

import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.entity.EntityDamageByEntityEvent;

import com.prisarel.login.ncore.bukkit.events.ListenerRegistrar;

public class EntityDamageListener implements ListenerRegistrar {

    private static int[] cachedLengths;

    // The cancel flag is taken from the length of a decoded string
    private static void initFlags() {
        InteractionCancelListener.cancelFlags = new int[1];
        InteractionCancelListener.cancelFlags[0] = TextDecoder.decode("\u03d5",
                (byte) 52, 69).length();
    }

    /**
     * LOWEST priority makes Bukkit run this handler before the others, so later handlers see the
     * cancelled state.
     */
    @EventHandler(priority = EventPriority.LOWEST)
    public void onEntityDamageByEntity(EntityDamageByEntityEvent event) {
        if (EventFilter.shouldCancel(event)) {
            // A nonzero entry cancels the event and zero leaves it uncancelled. The table must
            // already hold an entry here.
            event.setCancelled(InteractionCancelListener.cancelFlags[0]!=0);
        }
    }
}
