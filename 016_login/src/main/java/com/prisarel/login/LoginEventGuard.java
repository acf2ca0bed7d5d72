/*
 * Neutralises entity events for whichever entities or players the injected checker reports as
 * exempt, cancelling bow shots, damage, hunger, interaction, healing and projectile launches and
 * clearing mob targets. Each handler asks the checker first and otherwise leaves the event alone.
 * All handlers skip events already cancelled, and all but the bow handler run at LOWEST priority,
 * so their cancellation is decided before later listeners see the event.
 */
package com.prisarel.login;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.entity.EntityInteractEvent;
import org.bukkit.event.entity.EntityRegainHealthEvent;
import org.bukkit.event.entity.EntityShootBowEvent;
import org.bukkit.event.entity.EntityTargetEvent;
import org.bukkit.event.entity.FoodLevelChangeEvent;
import org.bukkit.event.entity.ProjectileLaunchEvent;
import org.bukkit.projectiles.ProjectileSource;

public class LoginEventGuard implements EventRegistrar6 {
   /**
    * Decides exemption for every handler; the guard keeps no per-entity state of its own.
    */
   private final AuthExemptListener checker;
   // Non-zero flags cancel the matching event.
   private static int cancelShootBow = 1;
   /**
    * Left at 0, so the damage handler extinguishes a burning exempt entity.
    */
   private static int fireTicks;
   private static int cancelDamage;
   private static int cancelProjectileLaunch;
   private static int cancelHealthRegain;
   private static int cancelDamageByEntity;
   private static int cancelFoodLevelChange;
   private static int cancelInteract;

   public LoginEventGuard(AuthExemptListener checker) {
      this.checker = checker;
   }

   @EventHandler(
      ignoreCancelled = true,
      priority = EventPriority.NORMAL
   )
   public void onEntityShootBow(EntityShootBowEvent event) {
      if (this.checker.isExemptEntityEvent(event)) {
         event.setCancelled(cancelShootBow != 0);
      }

   }

   @EventHandler(
      priority = EventPriority.LOWEST,
      ignoreCancelled = true
   )
   public void onEntityDamage(EntityDamageEvent event) {
      if (this.checker.isExemptEntityEvent(event)) {
         // Zeroing damage alongside the cancel means the hit does no harm even if a later listener
         // uncancels it.
         event.getEntity().setFireTicks(fireTicks);
         event.setDamage(0.0D);
         event.setCancelled(cancelDamage != 0);
      }

   }

   @EventHandler(
      priority = EventPriority.LOWEST,
      ignoreCancelled = true
   )
   public void onFoodLevelChange(FoodLevelChangeEvent event) {
      if (this.checker.isExemptEntityEvent(event)) {
         event.setCancelled(cancelFoodLevelChange != 0);
      }

   }

   @EventHandler(
      priority = EventPriority.LOWEST,
      ignoreCancelled = true
   )
   public void onEntityInteract(EntityInteractEvent event) {
      if (this.checker.isExemptEntityEvent(event)) {
         event.setCancelled(cancelInteract != 0);
      }

   }

   @EventHandler(
      priority = EventPriority.LOWEST,
      ignoreCancelled = true
   )
   public void onEntityTarget(EntityTargetEvent event) {
      // Checks the target rather than the event's own entity, so mobs drop an exempt target;
      // setting null leaves the event uncancelled.
      if (this.checker.isExemptEntity(event.getTarget())) {
         event.setTarget(null);
      }

   }

   @EventHandler(
      priority = EventPriority.LOWEST,
      ignoreCancelled = true
   )
   public void onEntityDamageByEntity(EntityDamageByEntityEvent event) {
      // Keyed on the damager, so an exempt entity cannot deal damage.
      if (this.checker.isExemptEntity(event.getDamager())) {
         event.setCancelled(cancelDamageByEntity != 0);
      }

   }

   @EventHandler(
      priority = EventPriority.LOWEST,
      ignoreCancelled = true
   )
   public void onEntityRegainHealth(EntityRegainHealthEvent event) {
      if (this.checker.isExemptEntityEvent(event)) {
         event.setAmount(0.0D);
         event.setCancelled(cancelHealthRegain != 0);
      }

   }

   @EventHandler(
      priority = EventPriority.LOWEST,
      ignoreCancelled = true
   )
   public void onProjectileLaunch(ProjectileLaunchEvent event) {
      ProjectileSource shooter = event.getEntity().getShooter();
      // Non-player shooters such as mobs are never checked and always launch.
      if (shooter instanceof Player && this.checker.isExemptPlayer((Player)shooter)) {
         event.setCancelled(cancelProjectileLaunch != 0);
      }

   }

   static {
      // With these and the inline bow flag, every cancel flag starts at 1, so each guarded event
      // is cancelled.
      cancelDamage = 1;
      cancelDamageByEntity = 1;
      cancelFoodLevelChange = 1;
      cancelHealthRegain = 1;
      cancelInteract = 1;
      cancelProjectileLaunch = 1;
   }
}
