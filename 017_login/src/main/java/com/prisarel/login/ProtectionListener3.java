/*
 * Cancels sign edits, block placement and block breaking for players that
 * AuthHandler.authenticatePlayer rejects. Whether a rejected event is cancelled depends on
 * flags[0], filled once in the static block, being nonzero. Because ignoreCancelled is set, events
 * already cancelled are not passed to these handlers.
 */
package com.prisarel.login;

import com.prisarel.login.ncore.bukkit.events.ListenerRegistrar;

import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.block.SignChangeEvent;

public class ProtectionListener3 implements ListenerRegistrar {
  private static int[] flags;

  static {
    BuildProtectionListener.initFlags();
  }

  /**
   * LOWEST priority makes this run before other handlers see the sign change, whereas the block
   * handlers run later at HIGH.
   */
  @EventHandler(priority = EventPriority.LOWEST, ignoreCancelled = true)
  public void onSignChange(SignChangeEvent event) {
    if (!AuthHandler.authenticatePlayer(event.getPlayer())) event.setCancelled(BuildProtectionListener.flags[0] != 0);
  }

  private static void initFlags() {
    BuildProtectionListener.flags = new int[1];
    BuildProtectionListener.flags[0] = TextUtils.unmask("\u04dc", (byte) 116, 70).length();
  }

  @EventHandler(priority = EventPriority.HIGH, ignoreCancelled = true)
  public void onBlockPlace(BlockPlaceEvent event) {
    if (!AuthHandler.authenticatePlayer(event.getPlayer())) event.setCancelled(BuildProtectionListener.flags[0] != 0);
  }

  @EventHandler(priority = EventPriority.HIGH, ignoreCancelled = true)
  public void onBlockBreak(BlockBreakEvent event) {
    if (!AuthHandler.authenticatePlayer(event.getPlayer())) event.setCancelled(BuildProtectionListener.flags[0] != 0);
  }
}
