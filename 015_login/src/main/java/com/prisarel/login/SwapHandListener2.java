/*
 * Listens at LOWEST priority for players swapping main-hand and off-hand items. When
 * ChatFilter.shouldCancel accepts the event, it sets the cancelled state from cancelFlag. initKeys
 * fills a three-entry integer table.
 */
package com.prisarel.login;

import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.player.PlayerSwapHandItemsEvent;

public class SwapHandListener2 implements EventRegistrar6 {
   private static int[] keys;
   private static int cancelFlag;

   @EventHandler(priority = EventPriority.LOWEST, ignoreCancelled = true)
   public void onSwapHandItems(PlayerSwapHandItemsEvent event) {
      if (ChatFilter.shouldCancel(event)) {
         event.setCancelled(cancelFlag != 0);
      }

   }

   private static void initKeys() {
      keys = new int[3];
      keys[0] = ~0x6e9f & 0x2006e9f;
      keys[1] = 0x7c ^ 0x45 ^ (3 ^ 0x60) & ~(0x58 ^ 0x3b);
      keys[2] = -StringDecoder7.C("\u0498", (byte)65, 67).length();
   }
}
