package com.prisarel.login;

import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.block.SignChangeEvent;
import com.prisarel.login.ncore.bukkit.events.ListenerRegistrar;

public class SignBlockListener2 implements ListenerRegistrar {
   private static int[] flags;

   @EventHandler(
      priority = EventPriority.LOWEST,
      ignoreCancelled = true
   )
   public void onSignChange(SignChangeEvent event) {
      if (!SessionManager.authenticatePlayer(event.getPlayer())) {
         // Cancels only when flags[0] is nonzero; it is fixed at class load from a decoded
         // string's length.
         event.setCancelled(flags[0] != 0);
      }

   }

   private static void initCancelFlags() {
      flags = new int[1];
      flags[0] = CharsetHelper.decodeIndexed949Alt("\u03d5", (byte)78, 68).length();
   }

   /**
    * HIGH runs after lower priorities; placements already cancelled skip this handler.
    */
   @EventHandler(
      priority = EventPriority.HIGH,
      ignoreCancelled = true
   )
   public void onBlockPlace(BlockPlaceEvent event) {
      if (!SessionManager.authenticatePlayer(event.getPlayer())) {
         event.setCancelled(flags[0] != 0);
      }

   }

   static {
      initCancelFlags();
   }
}
