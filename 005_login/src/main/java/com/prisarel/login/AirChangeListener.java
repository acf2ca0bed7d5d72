/*
 * Cancels entity air-level changes whenever the injected ProtectionService accepts the event, so
 * the air supply of a filtered entity stays unchanged.
 */
package com.prisarel.login;

import lombok.RequiredArgsConstructor;

import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.entity.EntityAirChangeEvent;

@RequiredArgsConstructor
public class AirChangeListener implements EventRegistrar6 {

  private final ProtectionService filter;
  private static int cancelled = 1;

  /**
   * LOWEST priority runs this before other handlers, and ignoreCancelled skips events that are
   * already cancelled.
   */
  @EventHandler(priority = EventPriority.LOWEST, ignoreCancelled = true)
  public void onAirChange(EntityAirChangeEvent event) {
    if (filter.test(event)) {
      // cancelled is 1, so a matching event is always cancelled here.
      event.setCancelled(cancelled != 0);
    }
  }
}
