/*
 * Bukkit listener that can cancel swap-hand-items events accepted by EventFilter, using a flag
 * fixed at class load. The static block runs initTable before deriving cancelFlag, since the flag
 * is built from cipherTable entries.
 */
package com.prisarel.login;

import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.player.PlayerSwapHandItemsEvent;

public class SwapHandItemsListener3 implements EventRegistrar6 {

  private static int cancelFlag;

  private static int[] cipherTable;

  static {
    initTable();
    // The left shift count is negated, and Java uses only its low five bits.
    cancelFlag = ((cipherTable[0]
        >>> cipherTable[1]) | cipherTable[0]
        << -cipherTable[1]) &
        cipherTable[2];
  }

  /**
   * Runs at LOWEST priority and never sees events already cancelled.
   */
  @EventHandler(priority = EventPriority.LOWEST, ignoreCancelled = true)
  public void onPlayerSwapHandItems(PlayerSwapHandItemsEvent event) {
    if (EventFilter.accept(event)) {
      // Only a nonzero cancelFlag cancels the event.
      event.setCancelled(cancelFlag != 0);
    }
  }

  private static void initTable() {
    cipherTable = new int[3];
    cipherTable[0] =
        ~0x6E9F&0x2006E9F;
    cipherTable[1] =
        0x7c ^ 0x45 ^ (3 ^ 0x60) & ~(0x58 ^ 0x3b);
    cipherTable[2] =
        -StringDecoder7.C("\u04ce",
                (byte) 83,
                67)
            .length();
  }
}
