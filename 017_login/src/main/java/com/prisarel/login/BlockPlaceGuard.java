/*
 * Cancels block placement by players who are not authenticated, at HIGH priority, and skips events
 * that are already cancelled. The decision reads the shared BuildProtectionListener.flags array,
 * and the static block calls BuildProtectionListener.initFlags when the class loads.
 */
package com.prisarel.login;

import com.prisarel.login.ncore.bukkit.events.ListenerRegistrar;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.block.BlockPlaceEvent;

public class BlockPlaceGuard implements ListenerRegistrar {

  private static int[] placeKeys;

  static {
    BuildProtectionListener.initFlags();
  }

  @EventHandler(priority = EventPriority.HIGH, ignoreCancelled = true)
  public void onBlockPlace(BlockPlaceEvent event) {
    // Authenticated players are never blocked; for the rest, the event is cancelled only when
    // flags[0] is nonzero.
    if (!SessionManager.authenticatePlayer(event.getPlayer())) event.setCancelled(BuildProtectionListener.flags[0] != 0);
  }

  private static void initPlaceFlags() {
    // This replaces the array that every guard reads, so it changes their outcome too.
    BuildProtectionListener.flags = new int[1];
    BuildProtectionListener.flags[0] = StringDecoder6.decodeMid("\u03d5", (byte) 106, 69).length();
  }
}
