/*
 * Cancels block placing, block breaking and sign editing by any player whom SessionCache does not
 * report as authenticated. Each handler checks the player on every event and sets the cancel state
 * from a static flag that is computed once in the static initializer. Place and break run at HIGH
 * priority and sign changes at LOWEST. ignoreCancelled means events that are already cancelled
 * never reach these handlers.
 */
package com.prisarel.login;

import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.block.SignChangeEvent;

public class BlockProtectionListener4 implements EventRegistrar6 {

   private static int flagPlace;
   private static int flagBreak;
   private static final int[] blockConstants = new int[4];
   private static int flagSign;

   @EventHandler(
      priority = EventPriority.HIGH,
      ignoreCancelled = true
   )
   public void onBlockPlace(BlockPlaceEvent event) {
      if (!SessionCache.isAuthenticated(event.getPlayer())) {
         // flagPlace is 1, so this always cancels the event. Integer.reverse moves bit 31 of
         // MIN_VALUE to bit 0.
         event.setCancelled(BlockEventGuard.flagPlace != 0);
      }

   }

   /**
    * Allocates a new four-entry table and fills it. Entries 2 and 3 are lengths of StringDecoder7
    * results, so their values depend on that decoder.
    */
   private static void initKeyTable() {
      BlockEventGuard.blockConstants = new int[4];
      BlockEventGuard.blockConstants[0] = ~0x476e & 0x20476e;
      BlockEventGuard.blockConstants[1] = 20 + 38 - -81 + 110 ^ 53 + 124 - 96 + 91;
      BlockEventGuard.blockConstants[2] = -StringDecoder7.C(
         "\u0504",
      (byte)101, 67).length();
      BlockEventGuard.blockConstants[3] = StringDecoder7.D(
         "\u0504",
      (byte)101, 68).length();
   }

   static {
      // This call must come first because the flagBreak expression reads the table it fills.
      BlockEventGuard.initBlockConstants();
      BlockEventGuard.flagPlace = Integer.reverse(Integer.MIN_VALUE);
      // Java uses only the low five bits of each shift count, so each shift works modulo 32 on
      // values taken from the table.
      BlockEventGuard.flagBreak = BlockEventGuard.blockConstants[0] >>> BlockEventGuard.blockConstants[1] | BlockEventGuard.blockConstants[0] << (BlockEventGuard.blockConstants[1] ^ BlockEventGuard.blockConstants[2]) + BlockEventGuard.blockConstants[3];
      BlockEventGuard.flagSign = Integer.reverse(Integer.MIN_VALUE);
   }

   @EventHandler(
      priority = EventPriority.HIGH,
      ignoreCancelled = true
   )
   public void onBlockBreak(BlockBreakEvent event) {
      if (!SessionCache.isAuthenticated(event.getPlayer())) {
         // The break is cancelled only when flagBreak is nonzero, which depends on the table
         // computed at class load.
         event.setCancelled(BlockEventGuard.flagBreak != 0);
      }

   }

   @EventHandler(
      priority = EventPriority.LOWEST,
      ignoreCancelled = true
   )
   public void onSignChange(SignChangeEvent event) {
      if (!SessionCache.isAuthenticated(event.getPlayer())) {
         // LOWEST handlers run before the other handlers of this event, so the cancellation is in
         // place when those run.
         event.setCancelled(BlockEventGuard.flagSign != 0);
      }

   }
}
