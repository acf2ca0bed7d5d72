/*
 * Cancels player interactions with entities, and damage between entities, when the injected
 * LoginChecker says the event should be stopped. Both handlers run at LOWEST priority, so their
 * decision is in place before handlers at later priorities see the event.
 */
package com.prisarel.login;

import lombok.RequiredArgsConstructor;

import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.player.PlayerInteractAtEntityEvent;

@RequiredArgsConstructor
public class ProtectionListener2 implements EventRegistrar6 {
    private final LoginChecker protectionChecker;
    private static int cancelInteract;
    private static int cancelDamage;

    static {
        cancelInteract = Integer.reverse(Integer.MIN_VALUE);
        cancelDamage = (8388608 >>> 151 | 8388608 << -151) & ~0;
    }

    @EventHandler(priority = EventPriority.LOWEST)
    public void onPlayerInteractAtEntity(PlayerInteractAtEntityEvent event) {
        if (protectionChecker.shouldCancel(event)) {
            // setCancelled receives whether the flag set in the static block is nonzero, so the
            // checker's verdict takes effect only through that flag.
            event.setCancelled(cancelInteract != 0);
        }
    }

    @EventHandler(priority = EventPriority.LOWEST)
    public void onEntityDamage(EntityDamageByEntityEvent event) {
        if (protectionChecker.shouldCancel(event)) {
            event.setCancelled(cancelDamage != 0);
        }
    }
}
