/*
 * Neutralizes healing, damage, hunger, targeting, projectile, bow and interaction events that
 * involve restricted entities or players, as judged by EventFilter. Each handler checks the filter
 * and then cancels when its matching static flag is non-zero. The flags and fireTicks are derived
 * once in the static block from the constants array, so initConstants must fill that array before
 * they are read. All handlers but the bow handler run at LOWEST priority, and all of them skip
 * events that are already cancelled.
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

public class SecurityListener implements BukkitListenerRegistrar {
   /**
    * Each *Blocked field is read only as a boolean: a non-zero value means the matching handler
    * cancels its event.
    */
   static int interactBlocked;
   static int damageBlocked;
   static int shootBowBlocked;
   static int regenBlocked;
   static int damageByEntityBlocked;
   static int launchBlocked;
   static int foodBlocked;
   static int fireTicks;
   static int[] constants;

   static {
      initConstants();
      // constants[0] is x & ~x, which is 0 for any x, so fireTicks is reverse(0) = 0 and a damaged
      // restricted entity has its fire cleared.
      fireTicks = Integer.reverse(constants[0]);
      // Integer.reverse moves the sign bit of MIN_VALUE to bit 0, giving 1, so damage, food, regen
      // and launch events are always cancelled for restricted targets.
      damageBlocked = Integer.reverse(Integer.MIN_VALUE);
      damageByEntityBlocked = (constants[1] >>> constants[2] | constants[1] << -constants[2]) & constants[3];
      foodBlocked = Integer.reverse(Integer.MIN_VALUE);
      regenBlocked = Integer.reverse(Integer.MIN_VALUE);
      interactBlocked = constants[4] >>> constants[5] | constants[4] << -constants[5];
      launchBlocked = Integer.reverse(Integer.MIN_VALUE);
      shootBowBlocked = constants[6] >>> constants[7] | constants[6] << (constants[7] ^ constants[3]) + constants[8];
   }

   @EventHandler(
      priority = EventPriority.LOWEST,
      ignoreCancelled = true
   )
   public void onEntityRegainHealth(EntityRegainHealthEvent e) {
      if (EventFilter.isRestricted(e)) {
         // Zeroing the amount as well as cancelling keeps the gain at zero even if a later
         // listener uncancels the event.
         e.setAmount(0.0D);
         e.setCancelled(regenBlocked != 0);
      }

   }

   @EventHandler(
      priority = EventPriority.LOWEST,
      ignoreCancelled = true
   )
   public void onEntityTarget(EntityTargetEvent e) {
      if (EventFilter.isRestrictedEntity(e.getTarget())) {
         // Clearing the target stops the mob from targeting the restricted entity, and the event
         // itself goes on uncancelled.
         e.setTarget(null);
      }

   }

   @EventHandler(
      priority = EventPriority.LOWEST,
      ignoreCancelled = true
   )
   public void onEntityDamage(EntityDamageEvent e) {
      if (EventFilter.isRestricted(e)) {
         // Putting out fire and zeroing damage keeps the entity unharmed even if the event is
         // later uncancelled.
         e.getEntity().setFireTicks(fireTicks);
         e.setDamage(0.0D);
         e.setCancelled(damageBlocked != 0);
      }

   }

   @EventHandler(
      ignoreCancelled = true
   )
   public void onEntityShootBow(EntityShootBowEvent e) {
      if (EventFilter.isRestricted(e)) {
         e.setCancelled(shootBowBlocked != 0);
      }

   }

   @EventHandler(
      priority = EventPriority.LOWEST,
      ignoreCancelled = true
   )
   public void onFoodLevelChange(FoodLevelChangeEvent e) {
      if (EventFilter.isRestricted(e)) {
         e.setCancelled(foodBlocked != 0);
      }

   }

   @EventHandler(
      priority = EventPriority.LOWEST,
      ignoreCancelled = true
   )
   public void onProjectileLaunch(ProjectileLaunchEvent e) {
      ProjectileSource shooter = e.getEntity().getShooter();
      // Only player shooters are checked, so projectiles from any other source pass through.
      if (shooter instanceof Player && EventFilter.isRestrictedPlayer((Player)shooter)) {
         e.setCancelled(launchBlocked != 0);
      }

   }

   @EventHandler(
      priority = EventPriority.LOWEST,
      ignoreCancelled = true
   )
   public void onEntityDamageByEntity(EntityDamageByEntityEvent e) {
      // Here the damager is tested, not the victim, so restricted entities cannot hurt others.
      // Damage taken by restricted entities is handled in onEntityDamage.
      if (EventFilter.isRestrictedEntity(e.getDamager())) {
         e.setCancelled(damageByEntityBlocked != 0);
      }

   }

   @EventHandler(
      priority = EventPriority.LOWEST,
      ignoreCancelled = true
   )
   public void onEntityInteract(EntityInteractEvent e) {
      if (EventFilter.isRestricted(e)) {
         e.setCancelled(interactBlocked != 0);
      }

   }

   static void initConstants() {
      // Allocates a fresh nine-entry array on each call. Entries 3 and 8 come from the lengths of
      // StringDecoder7 results, and entry 3 is negated.
      constants = new int[9];
      constants[0] = (138 ^ 141) & ~(138 ^ 141);
      constants[1] = ~3992 & 12184;
      constants[2] = 178 + 56 - 232 + 203;
      constants[3] = -StringDecoder7.A("\u018b", (byte)118, 65).length();
      constants[4] = ~24648 & 8413256;
      constants[5] = 12 ^ 91;
      constants[6] = ~19963 & 544251;
      constants[7] = 152 + 76 - 77 + 60;
      constants[8] = StringDecoder7.E("\u0552", (byte)118, 69).length();
   }
}
