/*
 * Bukkit listener that can cancel entity air-change events, reading whether to cancel from a flag
 * array that a static initializer fills.
 */
package com.prisarel.login;

import com.prisarel.login.ncore.bukkit.events.ListenerRegistrar;

import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.entity.EntityAirChangeEvent;

public class AirChangeListener implements ListenerRegistrar {
  /**
   * LOWEST priority runs this before other handlers, and ignoreCancelled skips events that are
   * already cancelled.
   */
  @EventHandler(
      priority = EventPriority.LOWEST,
      ignoreCancelled = true
  )
  public void onEntityAirChange(EntityAirChangeEvent event) {
        if (EventGuard.shouldCancel(event)) {
           // Cancels only when the first element of AirChangeListener6.cancelFlags is non-zero;
           // EventGuard decides whether the flag is consulted at all.
           event.setCancelled(AirChangeListener6.cancelFlags[0] != 0);
        }
   }

   private static int[] cancelFlags;
   static {
      AirChangeListener6.initCancelFlags();
   }
}
