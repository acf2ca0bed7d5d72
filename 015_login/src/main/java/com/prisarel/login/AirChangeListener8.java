package com.prisarel.login;

import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.entity.EntityAirChangeEvent;

public class AirChangeListener8 implements EventRegistrar6 {
   private static int cancelFlag;

   private static void initAirTable() {
      AirChangeListener9.constants = new int[3];
      AirChangeListener9.constants[0] = StringDecoder7.A("\u00ed", (byte)39, 65).length();
      AirChangeListener9.constants[1] = 0x35 ^ 0x55;
      AirChangeListener9.constants[2] = -StringDecoder7.E("\u0503", (byte)39, 69).length();
   }

   /**
    * Runs first at LOWEST priority and skips events already cancelled.
    */
   @EventHandler(
      priority = EventPriority.LOWEST,
      ignoreCancelled = true
   )
   public void onAirChange(EntityAirChangeEvent ev) {
      if(EventFilter.accept(ev)) {
         // Cancels the air change whenever the flag is non-zero.
         ev.setCancelled(AirChangeListener9.cancelEvents != 0);
      }
   }
}
