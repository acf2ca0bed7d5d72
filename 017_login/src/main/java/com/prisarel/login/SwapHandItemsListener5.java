/*
 * Stops hand-item swaps that ProtectionChecker.shouldCancel flags, setting the cancelled state
 * from SwapHandConstants.flags.
 */
package com.prisarel.login;

import com.prisarel.login.ncore.bukkit.events.ListenerRegistrar;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.player.PlayerSwapHandItemsEvent;

public class SwapHandItemsListener5 implements ListenerRegistrar {

  private static int[] constants;

  static {
    // Runs when the class is first used, so flags[0] is set before onSwapHandItems can run.
    SwapHandConstants.initConstants();
  }

  /**
   * Handlers at other priorities see the result afterwards, and events that are already cancelled
   * skip this check.
   */
  @EventHandler(priority = EventPriority.LOWEST, ignoreCancelled = true)
  public void onSwapHandItems(PlayerSwapHandItemsEvent event) {
    if (ProtectionChecker.shouldCancel(event)) {
      event.setCancelled(SwapHandConstants.flags[0] != 0);
    }
  }
}
