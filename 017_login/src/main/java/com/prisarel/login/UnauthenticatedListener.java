/*
 * A Bukkit listener that, for entities selected by EventFilter.matches, stops interaction, damage,
 * hunger changes, bow shots and attacks, and drops them as targets. Cancellation uses
 * protectionConstants[1] as a flag, which is set once by the static initializer. Most handlers run
 * at LOWEST priority, and ignoreCancelled skips events that are already cancelled.
 */
package com.prisarel.login;

import com.prisarel.login.ncore.bukkit.events.ListenerRegistrar;

import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.entity.EntityInteractEvent;
import org.bukkit.event.entity.EntityShootBowEvent;
import org.bukkit.event.entity.EntityTargetEvent;
import org.bukkit.event.entity.FoodLevelChangeEvent;

public class UnauthenticatedListener implements ListenerRegistrar {
   /**
    * Index 0 holds the fire-tick value applied to damaged entities; index 1 is the cancellation
    * flag, which cancels when nonzero.
    */
   private static int[] protectionConstants;

   @EventHandler(
      priority = EventPriority.LOWEST,
      ignoreCancelled = true
   )
   public void onEntityInteract(EntityInteractEvent event) {
      if (EventFilter.matches(event)) {
         event.setCancelled(protectionConstants[1] != 0);
      }
   }

   @EventHandler(
      priority = EventPriority.LOWEST,
      ignoreCancelled = true
   )
   public void onEntityDamage(EntityDamageEvent event) {
      if (EventFilter.matches(event)) {
         // Fire is reset and damage zeroed before cancelling, so the hit deals nothing even when
         // the flag is zero or a later handler clears the cancellation.
         event.getEntity().setFireTicks(protectionConstants[0]);
         event.setDamage(0.0);
         event.setCancelled(protectionConstants[1] != 0);
      }
   }

   @EventHandler(
      priority = EventPriority.LOWEST,
      ignoreCancelled = true
   )
   public void onFoodLevelChange(FoodLevelChangeEvent event) {
      if (EventFilter.matches(event)) {
         event.setCancelled(protectionConstants[1] != 0);
      }
   }

   @EventHandler(
      priority = EventPriority.LOWEST,
      ignoreCancelled = true
   )
   public void onEntityTarget(EntityTargetEvent event) {
      // This test is on the target, not the targeting entity; clearing the target stops mobs from
      // pursuing a matched entity.
      if (EventFilter.matches(event.getTarget())) {
         event.setTarget(null);
      }
   }

   @EventHandler(
      priority = EventPriority.NORMAL,
      ignoreCancelled = true
   )
   public void onEntityShootBow(EntityShootBowEvent event) {
      if (EventFilter.matches(event)) {
         event.setCancelled(protectionConstants[1] != 0);
      }
   }

   @EventHandler(
      priority = EventPriority.LOWEST,
      ignoreCancelled = true
   )
   public void onEntityDamageByEntity(EntityDamageByEntityEvent event) {
      // The test is on the damager, so matched entities cannot hurt others; harm done to them is
      // handled by onEntityDamage.
      if (EventFilter.matches(event.getDamager())) {
         event.setCancelled(protectionConstants[1] != 0);
      }
   }

   static {
      initFlags();
   }

   private static void initFlags() {
      protectionConstants = new int[2];
      protectionConstants[0] = (0x7a ^ 0x5b) & ~(0xe1 ^ 0xc0);
      // The flag is the length of a decoded string, so any non-empty result turns cancellation on.
      protectionConstants[1] = ListenerStrings.decode("", (byte) 125, 68).length();
   }
}
