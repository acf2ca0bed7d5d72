package com.prisarel.login;

import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.player.PlayerInteractAtEntityEvent;

public class EntityInteractionListener3 implements EventRegistrar6 {
    private static int[] keyTable;
    private static int interactCancelFlag;

    static {
        // The key table must be filled before the flags below read it.
        EntityInteractListener2.initKeys();
        // x >>> n | x << -n rotates right by n. Here 0x40000000 rotated by 158 (low five bits give
        // 30) is 1 before masking.
        EntityInteractListener2.cancelInteract = (EntityInteractListener2.keyTable[0] >>> EntityInteractListener2.keyTable[1]
                | EntityInteractListener2.keyTable[0] << -EntityInteractListener2.keyTable[1])
                & EntityInteractListener2.keyTable[2];
        EntityInteractListener2.cancelDamage = (EntityInteractListener2.keyTable[3] >>> EntityInteractListener2.keyTable[4]
                | EntityInteractListener2.keyTable[3]
                << (EntityInteractListener2.keyTable[4] ^ EntityInteractListener2.keyTable[2]) + EntityInteractListener2.keyTable[5])
                & EntityInteractListener2.keyTable[2];
    }

    /**
     * Entries 2 and 5 come from decoded string lengths, so entry 2 is zero or negative.
     */
    private static void initKeyTable() {
        EntityInteractListener2.keyTable = new int[6];
        EntityInteractListener2.keyTable[0] = ~0x503e & 0x4000503e;
        EntityInteractListener2.keyTable[1] = 74 + 13 - 79 + 150;
        EntityInteractListener2.keyTable[2] = -StringDecoder7.E("\u053b", (byte) 95, 69).length();
        EntityInteractListener2.keyTable[3] = ~0x1277 & 0x2001277;
        EntityInteractListener2.keyTable[4] = 64 + 41 - -32 + 24 + (2 + 48 - -21 + 89) - (21 + 106 - 82 + 179) + (0x72 ^ 0xa);
        EntityInteractListener2.keyTable[5] = StringDecoder7.C("\u04f2", (byte) 95, 67).length();
    }

    /**
     * LOWEST runs first, so later handlers already see the cancelled state. Events the filter
     * rejects are left unchanged.
     */
    @EventHandler(priority = EventPriority.LOWEST)
    public void onPlayerInteractAtEntity(PlayerInteractAtEntityEvent event) {
        if (EventFilter.shouldCancel(event)) {
            event.setCancelled(EntityInteractListener2.cancelInteract != 0);
        }
    }

    @EventHandler(priority = EventPriority.LOWEST)
    public void onEntityDamageByEntity(EntityDamageByEntityEvent event) {
        if (EventFilter.shouldCancel(event)) {
            event.setCancelled(EntityInteractListener2.cancelDamage != 0);
        }
    }
}
