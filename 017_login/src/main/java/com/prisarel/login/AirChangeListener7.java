/*
 * Cancels matching entity air-change events according to a flag computed once, when the class is
 * loaded, from the length of a decoded string.
 */
package com.prisarel.login;

import com.prisarel.login.ncore.bukkit.events.ListenerRegistrar;

import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.entity.EntityAirChangeEvent;

public class AirChangeListener7 implements ListenerRegistrar {

   /**
    * One-element array whose first slot is nonzero when matching events should be cancelled.
    */
   private static int[] cancelFlags;


   @EventHandler(
      priority = EventPriority.LOWEST,
      ignoreCancelled = true
   )
   public void onAirChange(EntityAirChangeEvent event) {
      if(EventFilter.matches(event)) {
         // Running at the lowest priority means handlers at later priorities see this
         // cancellation.
         event.setCancelled(AirChangeListener7.cancelFlags[0] != 0);
      }

   }

   static {
      AirChangeListener7.initCancelFlags();
   }

   private static void initCancelFlags() {
      AirChangeListener7.cancelFlags = new int[1];
      // Only whether the length is zero matters; any nonzero length enables cancelling.
      AirChangeListener7.cancelFlags[0] = StringDecoderA.decodeHighAlt("\u04dc", (byte)101, 71).length();
   }
}
