/*
 * Cancels air-level changes for entities that EventFilter.isRestricted reports as restricted, at
 * LOWEST priority. Whether it cancels depends on airFlag, which is computed once when the class
 * loads.
 */
package com.prisarel.login;

import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.entity.EntityAirChangeEvent;

public class AirGuardListener implements BukkitListenerRegistrar {
   private static final int[] constants = new int[3];
   private static int airFlag;

   static {
      initConstants();
      // airFlag rotates constants[0] right by constants[1] bits and masks the result with
      // constants[2]. Any non-zero result makes the handler cancel.
      airFlag = (constants[0] >>> constants[1] | constants[0] << -constants[1]) & constants[2];
   }

   @EventHandler(
      priority = EventPriority.LOWEST,
      ignoreCancelled = true
   )
   public void onEntityAirChange(EntityAirChangeEvent e) {
      if (EventFilter.isRestricted(e)) {
         e.setCancelled(airFlag != 0);
      }

   }

   private static void initConstants() {
      constants[0] = StringDecoder7.D("\u04c5", (byte)80, 68).length();
      constants[1] = 53 ^ 85;
      constants[2] = -StringDecoder7.C("\u04c5", (byte)80, 67).length();
   }
}
