/*
 * Listens at lowest priority for entity air-level changes and, when ChatFilter.shouldCancel
 * accepts the event, sets its cancelled flag from AirChangeListener9.cancelEvents.
 */
package com.prisarel.login;

import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.entity.EntityAirChangeEvent;

public class AirChangeListener2 implements EventRegistrar6 {

   private static int airCancel;
   private static int[] indexes;

   @EventHandler(
      priority = EventPriority.LOWEST,
      ignoreCancelled = true
   )
   public void onAirChange(EntityAirChangeEvent event) {
      if (ChatFilter.shouldCancel(event)) {
         event.setCancelled(AirChangeListener9.cancelEvents != 0);
      }

   }
}
