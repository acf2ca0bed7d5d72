/*
 * Cancels entity interactions and entity-on-entity damage that a shared AirRule matches, each
 * according to its own static flag, at the lowest priority so that later handlers still see the
 * event and can change it.
 */
package com.prisarel.login;

import lombok.RequiredArgsConstructor;

import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.player.PlayerInteractAtEntityEvent;

@RequiredArgsConstructor
public class EntityEventListener implements EventRegistrar6 {
   private static int cancelDamage;
   private final AirRule filter;
   private static int cancelInteract;

   @EventHandler(
      priority = EventPriority.LOWEST
   )
   public void onPlayerInteractAtEntity(PlayerInteractAtEntityEvent event) {
      // Events that do not match are left untouched, but a matching event has its cancelled state
      // overwritten either way, so it can also be uncancelled.
      if (this.filter.matches(event)) {
         event.setCancelled(cancelInteract != 0);
      }

   }

   @EventHandler(
      priority = EventPriority.LOWEST
   )
   public void onEntityDamageByEntity(EntityDamageByEntityEvent event) {
      if (this.filter.matches(event)) {
         event.setCancelled(cancelDamage != 0);
      }

   }

   static {
      cancelDamage = 4096 >>> 44 | 4096 << ~44 + 1;
      cancelInteract = Integer.reverse(Integer.MIN_VALUE);
   }
}
