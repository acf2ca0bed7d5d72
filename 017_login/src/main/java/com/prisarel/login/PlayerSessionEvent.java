/*
 * Custom Bukkit event carrying a player; getPlayer reads the player field through a cast to
 * SessionEvent, so the object must be one at runtime.
 */
package com.prisarel.login;

import com.prisarel.login.api.events.SessionEvent;
import com.prisarel.login.ncore.bukkit.events.AbstractCustomEvent;

import org.bukkit.entity.Player;

public class PlayerSessionEvent extends AbstractCustomEvent {
   private Player player;

   @Override
   public Player getPlayer() {
      return ((SessionEvent) (Object) this).player;
   }
}
