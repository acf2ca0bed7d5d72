/*
 * Bukkit listener that may cancel a player's swap-hand-items event whenever EventFilter accepts
 * it. Whether it cancels depends on cancelFlag, computed once at class load from cipherTable, so
 * initTable must fill that table before the flag is derived.
 */
package com.prisarel.login;

import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.player.PlayerSwapHandItemsEvent;

public class SwapHandItemsGuard implements EventRegistrar6 {

  private static int[] cipherTable;

  private static int cancelFlag;

  static {
    initTable();
    cancelFlag =
        ((cipherTable[0] >>> cipherTable[1]) |
            cipherTable[0] <<
                -cipherTable[1])
            &
        cipherTable[2];
  }

  /**
   * LOWEST priority runs it ahead of other handlers; ignoreCancelled skips events that are already
   * cancelled.
   */
  @EventHandler(priority = EventPriority.LOWEST, ignoreCancelled = true)
  public void onPlayerSwapHand(PlayerSwapHandItemsEvent event) {
    if (EventFilter.accept(event)) {
      // A nonzero flag cancels; zero sets false, which changes nothing since only uncancelled
      // events reach here.
      event.setCancelled(cancelFlag != 0);
    }
  }

  private static void initTable() {
    cipherTable = new int[3];
    cipherTable[0] = ~0x6E9f & 0x2006E9f;
    cipherTable[1] =
        0x7c ^ 0x45 ^ (3 ^ 0x60) & ~(0x58 ^ 0x3b);
    cipherTable[2] =
        -StringDecoder7.E("\u04f1",
                (byte) 21,
                69)
            .length();
  }
}
