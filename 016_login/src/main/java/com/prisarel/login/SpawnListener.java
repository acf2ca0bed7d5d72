/*
 * Changes where a joining player appears. At HIGH priority it asks the resolver for another
 * location, and when one is returned it records the original location in the player's session and
 * then redirects the event there.
 */
package com.prisarel.login;

import com.prisarel.login.bukkit.nLoginBukkit;

import org.bukkit.Location;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.spigotmc.event.player.PlayerSpawnLocationEvent;

public class SpawnListener implements EventRegistrar6 {

   private final nLoginBukkit plugin;
   private final SessionCache dispatcher;
   private final LimboLocationHandler resolver;
   /**
    * Integer.reverse(0) is 0, so findSpawnLocation is passed false.
    */
   private static int spawnLookupFlag = Integer.reverse(0);

   public SpawnListener(nLoginBukkit plugin, SessionCache dispatcher, LimboLocationHandler resolver) {
      this.plugin = plugin;
      this.dispatcher = dispatcher;
      this.resolver = resolver;
   }

   @EventHandler(priority = EventPriority.HIGH)
   public void onPlayerSpawnLocation(PlayerSpawnLocationEvent event) {
      Player player = event.getPlayer();
      Location loc = event.getSpawnLocation();
      // A null result leaves the event unchanged and stores nothing.
      Location spawnLoc = this.resolver.findSpawnLocation(loc, spawnLookupFlag != 0);
      if (spawnLoc != null) {
         LoginPlayer loginPlayer = this.plugin.getPlayerManager().getPlayer(player);
         // loc must be saved before setSpawnLocation runs, because it is the only record of the
         // original spot once the event is changed.
         dispatcher.getSession(loginPlayer).put(MessageKey2.ensureDefault, loc);
         event.setSpawnLocation(spawnLoc);
      }
   }
}
