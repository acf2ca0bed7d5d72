/*
 * Hides blocked commands from players by removing them from the command set the proxy sends to
 * each player, matching names case-insensitively.
 */
package com.prisarel.login;

import io.github.waterfallmc.waterfall.event.ProxyDefineCommandsEvent;

import java.util.Locale;
import java.util.Set;

import lombok.AccessLevel;
import lombok.RequiredArgsConstructor;

import net.md_5.bungee.api.connection.ProxiedPlayer;
import net.md_5.bungee.event.EventHandler;

@RequiredArgsConstructor(access = AccessLevel.PACKAGE)
public class CommandFilter3 implements ListenerRegistrar {
   /**
    * Checked against lowercased names, so entries must be lowercase to match.
    */
   private final Set<String> blocked;

   @EventHandler(priority = -32)
   public void filterCommands(ProxyDefineCommandsEvent event) {
      // Receivers that are not players keep the full command set.
      if (event.getReceiver() instanceof ProxiedPlayer) {

         // Removing through the values view deletes entries from the event's own map.
         // Locale.ENGLISH makes "Login" become "login" whatever the default locale is.
         event.getCommands().values().removeIf(commandNode -> blocked.contains(commandNode.getName().toLowerCase(Locale.ENGLISH)));
      }
   }
}
