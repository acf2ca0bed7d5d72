package com.prisarel.login;

import lombok.Generated;

import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.entity.EntityAirChangeEvent;

public class AirChangeListener implements EventRegistrar6 {
   private final CommandHandler2 filter;
   private static int cancelFlag = Integer.reverse(Integer.MIN_VALUE);

   @EventHandler(
      priority = EventPriority.LOWEST,
      ignoreCancelled = true
   )
   public void onAirChange(EntityAirChangeEvent event) {
      if (this.filter.shouldCancel(event)) {
         event.setCancelled(cancelFlag != 0);
      }
   }

   @Generated
   public AirChangeListener(final CommandHandler2 filter) {
      this.filter = filter;
   }
}
