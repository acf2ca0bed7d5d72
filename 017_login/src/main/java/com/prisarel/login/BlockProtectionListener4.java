/*
 * Blocks block breaking and sign editing by players who are not authenticated. Each event is
 * cancelled only when the shared BuildProtectionListener.flags[0] is nonzero. Breaks are checked
 * at HIGH priority and sign changes at LOWEST, so the sign check runs before most other handlers.
 * Both handlers skip events that are already cancelled.
 */
package com.prisarel.login;

import com.prisarel.login.ncore.bukkit.events.ListenerRegistrar;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.SignChangeEvent;

public class BlockProtectionListener4 implements ListenerRegistrar {

  private static int[] cancelKeys;

  @EventHandler(priority = EventPriority.HIGH, ignoreCancelled = true)
  public void onBlockBreak(BlockBreakEvent event) {
    if (!SessionManager.authenticatePlayer(event.getPlayer())) event.setCancelled(BuildProtectionListener.flags[0] != 0);
  }

  private static void initCancelFlags() {
    // This swaps in a new shared array, so the result affects every listener that reads flags[0].
    BuildProtectionListener.flags = new int[1];
    // flags[0] becomes the decoded string's length, so it is nonzero exactly when that string is
    // non-empty.
    BuildProtectionListener.flags[0] = StringDecoder5.decodeWide("\u04dc", (byte) 75, 71).length();
  }

  @EventHandler(priority = EventPriority.LOWEST, ignoreCancelled = true)
  public void onSignChange(SignChangeEvent event) {
    if (!SessionManager.authenticatePlayer(event.getPlayer())) event.setCancelled(BuildProtectionListener.flags[0] != 0);
  }
}
