/*
 * Cancels player-on-entity interactions and entity-on-entity damage whenever
 * EventFilter.shouldCancel accepts the event. The value passed to setCancelled comes from two
 * static flags that the static initializer computes once, at class load, from a small key table,
 * so the table must be filled before either flag is derived.
 */
package com.prisarel.login;

import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.player.PlayerInteractAtEntityEvent;

public class EntityInteractAttackListener implements BukkitListenerRegistrar {

    private static int interactCancelFlag;
    private static int[] keyTable;
    private static int damageCancelFlag;

    static {
        initKeyTable();
        // Each flag rotates one table entry by a shift taken from the table, then masks the result
        // with keyTable[2]; any nonzero result makes the matching handler cancel its event.
        interactCancelFlag = ((keyTable[0] >>> keyTable[1] | keyTable[0] << -keyTable[1]) & keyTable[2]);
        damageCancelFlag = ((keyTable[3] >>> keyTable[4] | keyTable[3] << (keyTable[4] ^ keyTable[2]) + keyTable[5]) & keyTable[2]);
    }

    // Fills the table the cancel flags are derived from
    private static void initKeyTable() {
        keyTable = new int[6];
        keyTable[0] = 0x40000000;
        keyTable[1] = 158;
        keyTable[2] = -StringDecoder7.A("\u012b", (byte) 70, 65).length();
        keyTable[3] = 0x2000000;
        keyTable[4] = 217;
        keyTable[5] = StringDecoder7.D("\u04a7", (byte) 70, 68).length();
    }

    /**
     * LOWEST priority makes Bukkit run this handler before listeners registered at higher
     * priorities.
     */
    @EventHandler(priority = EventPriority.LOWEST)
    public void onPlayerInteractAtEntity(PlayerInteractAtEntityEvent event) {
        if (EventFilter.shouldCancel(event))
            event.setCancelled(interactCancelFlag != 0);
    }

    @EventHandler(priority = EventPriority.LOWEST)
    public void onEntityDamageByEntity(EntityDamageByEntityEvent event) {
        if (EventFilter.shouldCancel(event))
            event.setCancelled(damageCancelFlag != 0);
    }
}
