/*
 * Cancels entity air-change events that EventFilter selects, depending on a flag that the static
 * initializer computes once when the class loads. The listener runs at LOWEST priority, so it sees
 * the event before other handlers; ignoreCancelled means events that are already cancelled never
 * reach it, so setting false here changes nothing.
 */
package com.prisarel.login;

import com.prisarel.login.ncore.bukkit.events.ListenerRegistrar;

import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.entity.EntityAirChangeEvent;

public class AirChangeListener6 implements ListenerRegistrar {
   static int[] flags;

   @EventHandler(
      priority = EventPriority.LOWEST,
      ignoreCancelled = true
   )
   public void onAirChange(EntityAirChangeEvent ev) {
      if (EventFilter.shouldCancel(ev)) {
         ev.setCancelled(flags[0] != 0);
      }
   }

   static void initFlags() {
      flags = new int[1];
      flags[0] = FlagText.decode("", (byte) 86, 68).length();
   }

   static {
      initFlags();
   }
}
