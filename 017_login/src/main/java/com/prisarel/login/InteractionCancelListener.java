package com.prisarel.login;

import com.prisarel.login.ncore.bukkit.events.ListenerRegistrar;

import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.player.PlayerInteractAtEntityEvent;

public class InteractionCancelListener implements ListenerRegistrar {

    static int[] cancelFlags;

    static {
        initCancelFlags();
    }

    /**
     * LOWEST priority runs before other handlers, so they see the cancellation state set here.
     */
    @EventHandler(priority = EventPriority.LOWEST)
    public void onPlayerInteractAtEntity(PlayerInteractAtEntityEvent e) {
        // The cancel state is set only when the checker matches; otherwise the event is left
        // untouched.
        if (ProtectionChecker.shouldCancelInteract(e)) {
            // Cancels when cancelFlags[0] is nonzero.
            e.setCancelled(cancelFlags[0] != 0);
        }
    }

    @EventHandler(priority = EventPriority.LOWEST)
    public void onEntityDamageByEntity(EntityDamageByEntityEvent e) {
        if (ProtectionChecker.shouldCancelDamage(e)) {
            e.setCancelled(cancelFlags[0] != 0);
        }
    }

    // initializers

    static void initCancelFlags() {
        cancelFlags = new int[1];
        cancelFlags[0] = StringDecoder6
                .unshiftBy127Alt("\u009f", (byte) 82, 65)
                .length();
    }
}
