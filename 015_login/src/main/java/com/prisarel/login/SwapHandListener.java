/*
 * Bukkit listener that cancels restricted hand-swap events, using a cancel flag computed once when
 * the class loads.
 */
package com.prisarel.login;

import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.player.PlayerSwapHandItemsEvent;

public class SwapHandListener implements EventRegistrar6 {
   private static int cancelSwap;
   private static int[] swapKeys;

   @EventHandler(
      priority = EventPriority.LOWEST,
      ignoreCancelled = true
   )
   public void onSwapHandItems(PlayerSwapHandItemsEvent event) {
      if (EventFilter.isRestricted(event)) {
         // The event is cancelled only while the flag is nonzero.
         event.setCancelled(ConstantTable.cancelFlag != 0);
      }
   }

   static {
      ConstantTable.initConstants();
      // Rotates constants[0] right by constants[1] bits and masks the result with constants[2];
      // initConstants must fill the table first.
      ConstantTable.cancelFlag = (ConstantTable.constants[0] >>> ConstantTable.constants[1] | ConstantTable.constants[0] << -ConstantTable.constants[1]) & ConstantTable.constants[2];
   }
}
