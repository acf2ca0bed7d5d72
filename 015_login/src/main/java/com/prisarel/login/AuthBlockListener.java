/*
 * Cancels sign edits and block placements by players whom AuthCache does not report as
 * authenticated, looked up by player name. The static initializer sets the two cancel flags before
 * either handler can run, and each handler passes its flag's nonzero test to setCancelled.
 */
package com.prisarel.login;

import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.block.SignChangeEvent;

public class AuthBlockListener implements EventRegistrar6 {
   private static int[] keys;
   private static int keyA;
   private static int cancelSignResult;
   private static int cancelPlaceResult;
   
   static {
      initKeys();
      // Reversing the bits of 0x80000000 gives 1, so this flag is nonzero and placements get
      // cancelled.
      cancelPlaceResult = Integer.reverse(-2147483648);
      keyA = keys[0] >>> keys[1] | keys[0] << (keys[1] ^ keys[2]) + keys[3];
      cancelSignResult = Integer.reverse(-2147483648);
   }

   /**
    * LOWEST priority runs this check before other sign handlers.
    */
   @EventHandler(
      priority = EventPriority.LOWEST,
      ignoreCancelled = true
   )
   public void onSignChange(SignChangeEvent event) {
      if (!AuthCache.isAuthenticated(event.getPlayer().getName())) {
         event.setCancelled(cancelSignResult != 0);
      }
   }

   /**
    * HIGH priority runs after lower-priority handlers, so it can re-cancel placements they
    * allowed.
    */
   @EventHandler(
      priority = EventPriority.HIGH,
      ignoreCancelled = true
   )
   public void onBlockPlace(BlockPlaceEvent event) {
      if (!AuthCache.isAuthenticated(event.getPlayer().getName())) {
         event.setCancelled(cancelPlaceResult != 0);
      }
   }

   private static void initKeys() {
      keys = new int[4];
   }
}
