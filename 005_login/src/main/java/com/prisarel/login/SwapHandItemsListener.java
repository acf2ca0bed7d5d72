package com.prisarel.login;

import lombok.RequiredArgsConstructor;

import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.player.PlayerSwapHandItemsEvent;

@RequiredArgsConstructor

public class SwapHandItemsListener implements EventRegistrar6 {

  private final ProtectionService policy;
 
  private static int cancelOnMatch = 1;

  @EventHandler(
          priority = EventPriority.LOWEST,
          ignoreCancelled = true)
  public void onSwapHandItems(PlayerSwapHandItemsEvent event) {
    if (this.policy.shouldCancel(event)) {
      event.setCancelled(cancelOnMatch != 0);
    }
  }
}
