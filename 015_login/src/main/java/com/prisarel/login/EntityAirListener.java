/*
 * Listens for entity air-level changes at the lowest priority and skips events that are already
 * cancelled. When the shared event filter picks an event, it sets that event's cancelled state
 * from a flag that is computed once, when the class loads.
 */
package com.prisarel.login;

import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.entity.EntityAirChangeEvent;

public class EntityAirListener implements EventRegistrar6 {
   private static int[] keys;
   private static int airCancelFlag;

   @EventHandler(
      priority = EventPriority.LOWEST,
      ignoreCancelled = true
   )
   public void onEntityAirChange(EntityAirChangeEvent event) {
      if (EventFilter.shouldCancel(event)) {
         // The flag never changes after class load, so every event the filter picks gets the same
         // cancelled state, and events it does not pick are left as they are.
         event.setCancelled(airCancelFlag != 0);
      }

   }

   static {
      // initKeys has to fill the array before the flag is derived from it.
      initKeys();
      // Rotates the first key and masks it with the third.
      airCancelFlag = (keys[0] >>> keys[1] | keys[0] << -keys[1]) & keys[2];
   }

   private static void initKeys() {
      keys = new int[3];
      keys[0] = StringDecoder7.F("", (byte)19, 70).length();
      keys[1] = 0x35 ^ 0x55;
      keys[2] = -StringDecoder7.A("", (byte)19, 65).length();
   }
}
