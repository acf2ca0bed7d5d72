package com.prisarel.login;

import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.player.PlayerSwapHandItemsEvent;

public class SwapHandItemsListener6 implements EventRegistrar6 {
   private static int[] cancelTable;
   private static int cancelFlag;

   static {
      SwapHandListener.initCancelTable();
      // (x >>> n | x << -n) rotates x right by n bits; the masked result is the cancel flag.
      SwapHandListener.cancelFlag = (SwapHandListener.cipherTable[0]>>>SwapHandListener.cipherTable[1] | SwapHandListener.cipherTable[0]<<-SwapHandListener.cipherTable[1]) & SwapHandListener.cipherTable[2];
   }

   /**
    * LOWEST priority runs this before other handlers; events already cancelled are not delivered.
    */
   @EventHandler(
      priority = EventPriority.LOWEST,
      ignoreCancelled = true
   )
   public void onSwapHandItems(PlayerSwapHandItemsEvent ev) {
      if(EventFilter.accept(ev)) {
         // Any non-zero flag cancels the swap for accepted events.
         ev.setCancelled(SwapHandListener.cancelFlag != 0);
      }
   }

   private static void initCancelTable() {
      SwapHandListener.cipherTable = new int[3];
      SwapHandListener.cipherTable[0] = ~0x6e9f & 0x2006e9f;
      SwapHandListener.cipherTable[1] = 0x7c ^ 0x45 ^ (3 ^ 0x60) & ~(0x58 ^ 0x3b);
      SwapHandListener.cipherTable[2] = -StringDecoder7.E("\u0511", (byte)53, 69).length();
   }
}
