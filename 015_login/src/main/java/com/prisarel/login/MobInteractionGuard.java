/*
 * Bukkit listener that runs at LOWEST priority and sets the cancelled state of entity-damage and
 * player-interact-at-entity events that EventFilter.matches accepts. Both cancel flags are derived
 * once in the static block from guardConstants. Each handler only compares its own flag against
 * zero. Events that don't match are left untouched.
 */
package com.prisarel.login;

import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.player.PlayerInteractAtEntityEvent;

public class MobInteractionGuard implements EventRegistrar6 {

    private static int cancelDamageFlag;
    private static int cancelInteractFlag;
    private static int[] guardConstants;

    static {
        // initKeys must run before the flag expressions because they read guardConstants, which is
        // null until initKeys fills it.
        initKeys();
        // The first operand rotates guardConstants[0] right by guardConstants[1]; x >>> n | x <<
        // -n is a rotation because Java masks shift counts to five bits. The result is then masked
        // with guardConstants[2]. cancelDamageFlag uses a different left-shift count, so it is not
        // necessarily a rotation.
        cancelInteractFlag = (guardConstants[0] >>> guardConstants[1]
                | guardConstants[0] << -guardConstants[1])
                & guardConstants[2];
        cancelDamageFlag = (guardConstants[3] >>> guardConstants[4]
                | guardConstants[3] << (guardConstants[4] ^ guardConstants[2]) + guardConstants[5])
                & guardConstants[2];
    }

    @EventHandler(priority = EventPriority.LOWEST)
    public void onEntityDamage(EntityDamageByEntityEvent event) {
        if (EventFilter.matches(event)) {
            // A zero flag un-cancels a matching event. Because LOWEST handlers run first,
            // listeners at higher priorities run later and can still change the outcome.
            event.setCancelled(cancelDamageFlag != 0);
        }
    }

    @EventHandler(priority = EventPriority.LOWEST)
    public void onInteractAtEntity(PlayerInteractAtEntityEvent event) {
        if (EventFilter.matches(event)) {
            event.setCancelled(cancelInteractFlag != 0);
        }
    }

    private static void initKeys() {
        guardConstants = new int[6];
        guardConstants[0] = ~0x503e & 0x4000503e;
        guardConstants[1] = 74 + 13 - 79 + 150;
        guardConstants[2] = -StringDecoder7.E("\u0518", (byte) 60, 69).length();
        guardConstants[3] = ~0x1277 & 0x2001277;
        guardConstants[4] = 64 + 41 - -32 + 24 + (2 + 48 - -21 + 89)
                - (21 + 106 - 82 + 179) + (0x72 ^ 0xa);
        guardConstants[5] = StringDecoder7.B("\u0117", (byte) 60, 66).length();
    }

}
