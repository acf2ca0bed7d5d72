/*
 * Cancels block breaking, block placing and sign editing for any player whose LoginPlayer record
 * the protection service does not report as authenticated. Each handler fetches that record from
 * the plugin's player manager and then asks the service. It cancels according to one of three
 * static flags, which start at 1 and so cancel the event.
 */
package com.prisarel.login;

import com.prisarel.login.bukkit.nLoginBukkit;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.block.SignChangeEvent;

public class BlockProtectionListener implements EventRegistrar6 {

   private final nLoginBukkit plugin;
   private final CommandRegistry protectionService;
   /**
    * Each flag is read as a boolean, so any nonzero value cancels. Nothing in this class assigns
    * these flags after their initial value of 1.
    */
   private static int breakCancelFlag = 1;
   private static int placeCancelFlag = 1;
   private static int signCancelFlag = 1;

   public BlockProtectionListener(nLoginBukkit plugin, CommandRegistry protectionService) {
      this.plugin = plugin;
      this.protectionService = protectionService;
   }

   /**
    * HIGH runs after LOWEST, LOW and NORMAL listeners, so this cancellation overrides their
    * outcome. Because ignoreCancelled is true, events that are already cancelled skip this handler
    * entirely.
    */
   @EventHandler(
      priority = EventPriority.HIGH,
      ignoreCancelled = true
   )
   public void onBlockBreak(BlockBreakEvent event) {
      Player player = event.getPlayer();
      LoginPlayer loginPlayer = this.plugin.getPlayerManager().getPlayer(player);
      // Events from authenticated players are left untouched; this handler only ever sets the
      // cancelled state, never clears it.
      if (!this.protectionService.isAuthenticated(loginPlayer)) {
         event.setCancelled(breakCancelFlag != 0);
      }

   }

   @EventHandler(
      priority = EventPriority.HIGH,
      ignoreCancelled = true
   )
   public void onBlockPlace(BlockPlaceEvent event) {
      Player player = event.getPlayer();
      LoginPlayer loginPlayer = this.plugin.getPlayerManager().getPlayer(player);
      if (!this.protectionService.isAuthenticated(loginPlayer)) {
         event.setCancelled(placeCancelFlag != 0);
      }

   }

   /**
    * LOWEST runs first, so the sign edit is cancelled before later listeners that ignore cancelled
    * events can see it.
    */
   @EventHandler(
      priority = EventPriority.LOWEST,
      ignoreCancelled = true
   )
   public void onSignChange(SignChangeEvent event) {
      Player player = event.getPlayer();
      LoginPlayer loginPlayer = this.plugin.getPlayerManager().getPlayer(player);
      if (!this.protectionService.isAuthenticated(loginPlayer)) {
         event.setCancelled(signCancelFlag != 0);
      }

   }
}
