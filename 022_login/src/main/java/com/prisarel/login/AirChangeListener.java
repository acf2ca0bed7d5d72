package com.prisarel.login;

import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.entity.EntityAirChangeEvent;

public class AirChangeListener implements EventRegistrar6 {

   private final LoginGuardListener filter;
   private static int cancelFlag = (256 << -72 | 256 >>> 72) & -1;

   @EventHandler(
      priority = EventPriority.LOWEST,
      ignoreCancelled = true
   )
   public void onAirChange(EntityAirChangeEvent event) {
      // LOWEST runs this before other handlers; ignoreCancelled skips events already cancelled.
      // Any nonzero cancelFlag cancels.
      if(this.filter.isEntityEventBlocked(event)) {
         event.setCancelled(cancelFlag != 0);
      }
   }

   public AirChangeListener(LoginGuardListener filter) {
      this.filter = filter;
   }
}
