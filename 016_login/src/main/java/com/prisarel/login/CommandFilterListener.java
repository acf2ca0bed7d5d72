/*
 * Removes every blocked command name from the list sent to a player, comparing each name in
 * lowercase with the English locale, so the set must hold lowercase entries.
 */
package com.prisarel.login;

import java.util.Locale;
import java.util.Set;

import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.player.PlayerCommandSendEvent;

public class CommandFilterListener implements EventRegistrar6 {

  private final Set<String> blockedCommands; 
  
  @EventHandler(priority = EventPriority.LOW)
  public void onCommandSend(PlayerCommandSendEvent event) {
    event.getCommands().removeIf(cmd -> this.blockedCommands.contains(cmd.toLowerCase(Locale.ENGLISH)));
  }

  CommandFilterListener(Set<String> blockedCommands) {
    this.blockedCommands = blockedCommands;
  }
  
}
