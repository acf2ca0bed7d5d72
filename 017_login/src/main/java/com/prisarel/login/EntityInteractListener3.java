/*
 * Bukkit listener that runs at the lowest priority for entity-damage-by-entity and
 * player-interact-at-entity events, and sets each event's cancelled state when
 * ProtectionChecker.check accepts it. The value given to setCancelled is read from a one-element
 * array that the static initializer fills once, at class load, from a decoded string's length.
 */
package com.prisarel.login;

import com.prisarel.login.ncore.bukkit.events.ListenerRegistrar;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.player.PlayerInteractAtEntityEvent;

public class EntityInteractListener3 implements ListenerRegistrar {

    static {
        initCancelFlags();
    }

    /**
     * Has no initializer, so the value stored by the earlier static block is not reset; nonzero
     * means cancel.
     */
    private static int[] cancelFlags;

    @EventHandler(priority = EventPriority.LOWEST)
    public void onEntityDamage(EntityDamageByEntityEvent event) {
        if(ProtectionChecker.check(event)) {
            event.setCancelled(cancelFlags[0] != 0);
        }
    }

    @EventHandler(priority = EventPriority.LOWEST)
    public void onPlayerInteractAtEntity(PlayerInteractAtEntityEvent event) {
        if(ProtectionChecker.check(event)) {
            event.setCancelled(cancelFlags[0] != 0);
        }
    }

    private static void initCancelFlags() {
        cancelFlags = new int[1];
        cancelFlags[0] = ByteStringDecoderH.decodeOffset949("\u03d5", (byte) 112, 68).length();
    }
}
