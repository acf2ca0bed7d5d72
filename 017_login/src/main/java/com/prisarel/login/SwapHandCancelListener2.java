/*
 * Cancels off-hand item swaps that EventFilter selects. The cancel value comes from a shared flag
 * set when the class loads.
 */
package com.prisarel.login;

import com.prisarel.login.ncore.bukkit.events.ListenerRegistrar;

import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.player.PlayerSwapHandItemsEvent;

public class SwapHandCancelListener2 implements ListenerRegistrar {
   /**
    * LOWEST priority runs this before other listeners, and events that are already cancelled are
    * skipped.
    */
   @EventHandler(priority = EventPriority.LOWEST, ignoreCancelled = true)
   public void onPlayerSwapHandItems(PlayerSwapHandItemsEvent event) {
      if (EventFilter.shouldBlock(event)) {
         // Cancels only when flags[0] is nonzero; a zero flag leaves the swap going ahead.
         event.setCancelled(FlagHolder.flags[0] != 0);
      }
   }

   static {
      // This calls FlagHolder's own initializer, not the private method below.
      FlagHolder.initFlags();
   }

   /**
    * Sets the single flag to a decoded string's length, so any non-empty result means cancel.
    */
   private static void initFlags() {
      FlagHolder.flags = new int[1];
      FlagHolder.flags[0] = StringDecoder20.decodeOffset1212(
         "",
         (byte)29,
         71
      )
      .length();
   }
}
