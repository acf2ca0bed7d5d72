/*
 * Cancels a player's hand-item swap when EventFilter.shouldCancel approves the event. The static
 * initializer fills ConstantTable4's three-entry table and derives cancelFlag from it by the
 * rotate-and-mask pattern before any event can arrive. The handler then passes cancelFlag != 0 to
 * setCancelled, so that flag decides the cancelled state given to matching swaps.
 */
package com.prisarel.login;

import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.player.PlayerSwapHandItemsEvent;

public class SwapHandItemsListener5 implements EventRegistrar6 {

   private static int cancelValue;

   static {
      ConstantTable4.initTables();
      ConstantTable4.cancelFlag = (ConstantTable4.cipherTable[0] >>> ConstantTable4.cipherTable[1]
            | ConstantTable4.cipherTable[0] << -ConstantTable4.cipherTable[1])
            & ConstantTable4.cipherTable[2];
   }

   /**
    * LOWEST priority runs this before listeners at higher priorities, and ignoreCancelled skips
    * swaps that are already cancelled.
    */
   @EventHandler(
      priority = EventPriority.LOWEST,
      ignoreCancelled = true
   )
   public void onPlayerSwapHandItems(PlayerSwapHandItemsEvent swapHand) {
      if (EventFilter.shouldCancel(swapHand)) {
         // The cancelled state comes from cancelFlag; a zero flag would mark matching swaps as not
         // cancelled.
         swapHand.setCancelled(ConstantTable4.cancelFlag != 0);
      }
   }

   private static void initTables() {
      ConstantTable4.cipherTable = new int[3];
      ConstantTable4.cipherTable[0] = ~0x6e9f & 0x2006e9f;
      ConstantTable4.cipherTable[1] = 0x7c ^ 0x45 ^ (3 ^ 0x60) & ~(0x58 ^ 0x3b);
      ConstantTable4.cipherTable[2] = -StringDecoder7.C("\u0417", (byte)22, 67).length();
   }
}
