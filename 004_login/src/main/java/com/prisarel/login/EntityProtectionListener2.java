package com.prisarel.login;

import lombok.AllArgsConstructor;

import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.player.PlayerInteractAtEntityEvent;

@AllArgsConstructor
public class EntityProtectionListener2 implements EventRegistrar6 {

    private final CommandHandler2 protection;

    private static int damageCancel = Integer.MIN_VALUE >>> 159 | Integer.MIN_VALUE << -159;
    private static int interactCancel = Integer.reverse(Integer.MIN_VALUE);

    /**
     * Cancels the damage when the protection applies to it.
     *
     * @param event the event
     */
    @EventHandler(priority = EventPriority.LOWEST)
    public void onEntityDamage(EntityDamageByEntityEvent event) {
        if (protection.blocksDamage(event)) {
            event.setCancelled(damageCancel != 0);
        }
    }

    /**
     * Cancels the interaction when the protection applies to it.
     *
     * @param event the event
     */
    @EventHandler(priority = EventPriority.LOWEST)
    public void onInteractAtEntity(PlayerInteractAtEntityEvent event) {
        if (protection.blocksInteraction(event)) {
            event.setCancelled(interactCancel != 0);
        }
    }

}
