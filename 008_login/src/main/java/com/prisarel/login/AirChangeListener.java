package com.prisarel.login;

import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.entity.EntityAirChangeEvent;

public class AirChangeListener implements PluginEventRegistrar {
   private static int cancelFlag = (2 >>> 129 | 2 << ~129 + 1) & ~0;
   private final AuthBypassListener filter;

   @EventHandler(
      priority = EventPriority.LOWEST,
      ignoreCancelled = true
   )
   public void onAirChange(EntityAirChangeEvent event) {
      if (this.filter.isExemptEntityEvent(event)) {
         event.setCancelled(cancelFlag != 0);
      }
   }

   public AirChangeListener(AuthBypassListener filter) {
      this.filter = filter;
   }
}
