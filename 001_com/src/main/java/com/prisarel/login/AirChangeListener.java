package com.prisarel.login;

import lombok.AllArgsConstructor;

import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.entity.EntityAirChangeEvent;

@AllArgsConstructor
public class AirChangeListener implements ListenerRegistrar {

  private final LoginFilter filter;

  @EventHandler(priority = EventPriority.LOWEST, ignoreCancelled = true)
  public void onAirChange(EntityAirChangeEvent event) {
    if (filter.accept(event)) {
      event.setCancelled(cancelAirChange);
    }
  }

  private static final boolean cancelAirChange;

  static {
    cancelAirChange = true;
  }
}
