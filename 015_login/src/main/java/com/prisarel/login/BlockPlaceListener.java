package com.prisarel.login;

import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.block.BlockPlaceEvent;

public class BlockPlaceListener implements EventRegistrar6 {
   private static int seedA;
   private static int seedB;
   private static int cancelFlag;

   static {
      // blockConstants must be filled first, because flagBreak reads its entries 0 to 3 on the
      // next lines.
      BlockEventGuard.initBlockConstants();
      // Reversing MIN_VALUE yields 1, so flagPlace is nonzero and placements by unauthenticated
      // players are cancelled.
      BlockEventGuard.flagPlace = Integer.reverse(Integer.MIN_VALUE);
      BlockEventGuard.flagBreak = BlockEventGuard.blockConstants[0] >>> BlockEventGuard.blockConstants[1] | BlockEventGuard.blockConstants[0] << (BlockEventGuard.blockConstants[1] ^ BlockEventGuard.blockConstants[2]) + BlockEventGuard.blockConstants[3];
      BlockEventGuard.flagSign = Integer.reverse(Integer.MIN_VALUE);
   }

   /**
    * ignoreCancelled skips events that an earlier listener has already cancelled.
    */
   @EventHandler(
      priority = EventPriority.HIGH,
      ignoreCancelled = true
   )
   public void onBlockPlace(BlockPlaceEvent event) {
      // Authenticated players are never blocked here.
      if (!AccountManager.isAuthenticated(event.getPlayer())) {
         event.setCancelled(BlockEventGuard.flagPlace != 0);
      }
   }

   private static void initConstants() {
      BlockEventGuard.blockConstants = new int[4];
      BlockEventGuard.blockConstants[0] = ~0x476e & 0x20476e;
      BlockEventGuard.blockConstants[1] = 20 + 38 - -81 + 110 ^ 53 + 124 - 96 + 91;
      BlockEventGuard.blockConstants[2] = -StringDecoder7.F("\u0507", (byte) 43, 70).length();
      BlockEventGuard.blockConstants[3] = StringDecoder7.A("\u00f5", (byte) 43, 65).length();
   }
}
