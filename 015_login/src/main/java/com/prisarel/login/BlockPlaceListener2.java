/*
 * Stops players who are not authenticated from placing blocks. The HIGH-priority handler asks
 * SessionCache whether the placer is authenticated and, if not, sets the cancelled flag from
 * BlockEventGuard.flagPlace. The static initializer fills the constant table and derives the flags
 * once, when the class loads.
 */
package com.prisarel.login;

import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.block.BlockPlaceEvent;

public class BlockPlaceListener2 implements EventRegistrar6 {

   private static int[] blockConstants;
   private static int flagPlace;
   private static int flagSign;
   private static int flagBreak;

   @EventHandler(
      priority = EventPriority.HIGH,
      ignoreCancelled = true
   )
   public void onBlockPlace(BlockPlaceEvent event) {
      if (!SessionCache.isAuthenticated(event.getPlayer())) {
         // Because ignoreCancelled is true, events that are already cancelled never reach this
         // line, and an authenticated player's placement is left untouched.
         event.setCancelled(BlockEventGuard.flagPlace != 0);
      }
   }

   private static void initBlockConstants() {
      BlockEventGuard.blockConstants = new int[4];
      BlockEventGuard.blockConstants[0] = ~0x476e & 0x20476e;
      BlockEventGuard.blockConstants[1] = 20 + 38 - -81 + 110 ^ 53 + 124 - 96 + 91;
      BlockEventGuard.blockConstants[2] = -StringDecoder7.B("\u00fd", (byte)47, 66).length();
      BlockEventGuard.blockConstants[3] = StringDecoder7.E("\u050b", (byte)47, 69).length();
   }

   static {
      // The constant table must be filled before flagBreak is derived from its entries on the next
      // lines, or reading blockConstants would throw.
      BlockEventGuard.initBlockConstants();
      // Integer.reverse moves the single top bit of MIN_VALUE down to bit 0, giving 1, so
      // flagPlace != 0 is true and unauthenticated placements are cancelled.
      BlockEventGuard.flagPlace = Integer.reverse(Integer.MIN_VALUE);
      BlockEventGuard.flagBreak = BlockEventGuard.blockConstants[0] >>> BlockEventGuard.blockConstants[1] | BlockEventGuard.blockConstants[0] << (BlockEventGuard.blockConstants[1] ^ BlockEventGuard.blockConstants[2]) + BlockEventGuard.blockConstants[3];
      BlockEventGuard.flagSign = Integer.reverse(Integer.MIN_VALUE);
   }
}
