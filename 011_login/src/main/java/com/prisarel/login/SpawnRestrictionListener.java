/*
 * Cancels sign edits, block breaks and block placements by any player that playerGuard reports as
 * restricted. The sign handler runs at LOWEST priority, so it acts early. The break and place
 * handlers run at HIGH. ignoreCancelled skips events that are already cancelled.
 */
package com.prisarel.login;

import lombok.RequiredArgsConstructor;

import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.block.SignChangeEvent;

@RequiredArgsConstructor
public class SpawnRestrictionListener implements LoginListener {

  private final AirFilter playerGuard;
  /**
   * Integer.reverse moves the sign bit of MIN_VALUE to bit 0, giving 1, so this flag is nonzero.
   */
  private static int breakCancelled = Integer.reverse(Integer.MIN_VALUE);
  private static int placeCancelled = Integer.reverse(Integer.MIN_VALUE);
  /**
   * Shift counts use only their low five bits, so 128 and -128 both act as 0, and this is 1 | 1 =
   * 1.
   */
  private static int signCancelled = 1 >>> 128 | 1 << ~128 + 1;

  @EventHandler(priority = EventPriority.LOWEST,
      ignoreCancelled = true
  ) public void onSignChange(SignChangeEvent event) {
    if (this.playerGuard.isRestricted(event.getPlayer())) {
      event.setCancelled(signCancelled != 0);
    }

  }

  @EventHandler(priority = EventPriority.HIGH,
      ignoreCancelled = true
  ) public void onBlockBreak(BlockBreakEvent event) {
    if (this.playerGuard.isRestricted(event.getPlayer())) {
      event.setCancelled(breakCancelled != 0);
    }

  }

  @EventHandler(priority = EventPriority.HIGH,
      ignoreCancelled = true
  ) public void onBlockPlace(BlockPlaceEvent event) {
    if (this.playerGuard.isRestricted(event.getPlayer())) {
      event.setCancelled(placeCancelled != 0);
    }

  }
}
