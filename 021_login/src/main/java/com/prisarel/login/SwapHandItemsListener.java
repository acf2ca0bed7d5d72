/*
 * Cancels a player's main and off hand item swap when the policy check accepts the event, running
 * at lowest priority and skipping events already cancelled.
 */
package com.prisarel.login;

import lombok.AccessLevel;
import lombok.AllArgsConstructor;

import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.player.PlayerSwapHandItemsEvent;

@AllArgsConstructor(
   access = AccessLevel.PUBLIC
)
public class SwapHandItemsListener implements EventRegistrar6 {
   private final AirChecker policy;
   /**
    * Integer.reverse moves MIN_VALUE's lone high bit to bit 0, giving 1, so setCancelled receives
    * true.
    */
   private static int cancelValue = Integer.reverse(Integer.MIN_VALUE);

   @EventHandler(
      priority = EventPriority.LOWEST,
      ignoreCancelled = true
   )
   public void onSwapHandItems(PlayerSwapHandItemsEvent event) {
      // A false check leaves the event's cancelled state as it was.
      if (this.policy.check(event)) {
         event.setCancelled(cancelValue != 0);
      }

   }
}
