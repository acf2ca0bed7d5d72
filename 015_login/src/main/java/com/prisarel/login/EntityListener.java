/*
 * Bukkit entity handlers that act when ChatFilter flags an event, player or entity. They cancel
 * the event and neutralise its effect: regained health and damage are zeroed, fire is put out, and
 * mobs lose their target. Each cancel decision comes from a static int flag set once in the static
 * initializer, and a nonzero flag means cancel. Most handlers run at LOWEST priority with
 * ignoreCancelled, so they see events early and skip any that are already cancelled.
 */
package com.prisarel.login;

import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.entity.Projectile;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.entity.EntityInteractEvent;
import org.bukkit.event.entity.EntityRegainHealthEvent;
import org.bukkit.event.entity.EntityShootBowEvent;
import org.bukkit.event.entity.EntityTargetEvent;
import org.bukkit.event.entity.FoodLevelChangeEvent;
import org.bukkit.event.entity.ProjectileLaunchEvent;
import org.bukkit.projectiles.ProjectileSource;

public class EntityListener implements EventRegistrar6 {
   /**
    * Scratch table filled by initConstants. The static initializer reads it, so it must be filled
    * before any flag is computed.
    */
   private static int[] constants;
   private static int fireTicks;
   private static int cancelDamage;
   private static int reservedFlag;
   private static int cancelFoodChange;
   private static int cancelRegain;
   private static int cancelInteract;
   private static int cancelLaunch;
   private static int cancelShootBow;

   @EventHandler(
      priority = EventPriority.LOWEST,
      ignoreCancelled = true
   )
   public void onRegainHealth(EntityRegainHealthEvent event) {
      if (ChatFilter.shouldCancel(event)) {
         // Zeroing the amount as well means no health is restored even if a later listener
         // uncancels the event.
         event.setAmount(0.0D);
         event.setCancelled(cancelRegain != 0);
      }
   }

   @EventHandler(
      priority = EventPriority.LOWEST,
      ignoreCancelled = true
   )
   public void onFoodLevelChange(FoodLevelChangeEvent event) {
      if (ChatFilter.shouldCancel(event)) {
         event.setCancelled(cancelFoodChange != 0);
      }
   }

   @EventHandler(priority = EventPriority.LOWEST, ignoreCancelled = true)
   public void onEntityDamage(EntityDamageEvent event) {
      if (ChatFilter.shouldCancel(event)) {
         Entity entity = event.getEntity();
         // fireTicks is 0, because constants[0] is x & ~x and Integer.reverse(0) is 0, so the
         // entity stops burning.
         entity.setFireTicks(fireTicks);
         event.setDamage(0.0D);
         event.setCancelled(cancelDamage != 0);
      }
   }

   @EventHandler(priority = EventPriority.LOWEST, ignoreCancelled = true)
   public void onProjectileLaunch(ProjectileLaunchEvent event) {
      Projectile projectile = event.getEntity();
      ProjectileSource shooter = projectile.getShooter();
      // Only player shooters are checked. A null or non-player source fails instanceof, and the
      // launch goes ahead.
      if (shooter instanceof Player) {
         Player player = (Player)shooter;
         if (ChatFilter.isRestricted(player)) {
            event.setCancelled(cancelLaunch != 0);
         }

      }
   }

   @EventHandler(priority = EventPriority.LOWEST, ignoreCancelled = true)
   public void onEntityTarget(EntityTargetEvent event) {
      Entity entity = event.getTarget();
      if (ChatFilter.isProtected(entity)) {
         // Clearing the target makes the mob drop the protected entity instead of cancelling the
         // event.
         event.setTarget((Entity)null);
      }

   }

   /**
    * Unlike the other handlers, this one runs at NORMAL priority, after LOWEST listeners.
    */
   @EventHandler(
      ignoreCancelled = true,
      priority = EventPriority.NORMAL
   )
   public void onShootBow(EntityShootBowEvent event) {
      if (ChatFilter.shouldCancel(event)) {
         event.setCancelled(cancelShootBow != 0);
      }
   }

   @EventHandler(priority = EventPriority.LOWEST, ignoreCancelled = true)
   public void onEntityInteract(EntityInteractEvent event) {
      if (ChatFilter.shouldCancel(event)) {
         event.setCancelled(cancelInteract != 0);
      }
   }

   static {
      initConstants();
      fireTicks = Integer.reverse(constants[0]);
      // Integer.reverse(0x80000000) moves the sign bit to bit 0, giving 1, so damage, food, regain
      // and launch events are cancelled.
      cancelDamage = Integer.reverse(-2147483648);
      reservedFlag = (constants[1] >>> constants[2] | constants[1] << -constants[2]) & constants[3];
      cancelFoodChange = Integer.reverse(-2147483648);
      cancelRegain = Integer.reverse(-2147483648);
      // Worked example: constants[4] is 0x800000 and constants[5] is 87. Shifts use the distance
      // mod 32, so >>> 23 gives 1 and << 9 pushes the bit out, leaving 1.
      cancelInteract = constants[4] >>> constants[5] | constants[4] << -constants[5];
      cancelLaunch = Integer.reverse(-2147483648);
      // constants[6] is 0x80000, and >>> 211 acts as >>> 19, giving 1. The left-shift distance
      // depends on two StringDecoder7 lengths.
      cancelShootBow = constants[6] >>> constants[7] | constants[6] << (constants[7] ^ constants[3]) + constants[8];
   }

   private static void initConstants() {
      constants = new int[9];
      constants[0] = (0xbe ^ 0x8d) & ~(0xbe ^ 0x8d);
      constants[1] = ~0xf98 & 0x2f98;
      constants[2] = 178 + 56 - 232 + 203;
      constants[3] = -StringDecoder7.C("\u0453", (byte)42, 67).length();
      constants[4] = ~0x6048 & 0x806048;
      constants[5] = 0xc ^ 0x5b;
      constants[6] = ~0x4dfb & 0x84dfb;
      constants[7] = 152 + 76 - 77 + 60;
      constants[8] = StringDecoder7.D("\u0453", (byte)42, 68).length();
   }
}
