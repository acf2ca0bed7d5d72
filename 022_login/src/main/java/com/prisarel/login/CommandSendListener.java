/*
 * Hides blocked commands from the command list sent to a player. Each command name is lowercased
 * with the English locale and checked against the given set.
 */
package com.prisarel.login;

import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.player.PlayerCommandSendEvent;

import java.util.Locale;
import java.util.Set;

public class CommandSendListener implements EventRegistrar6 {

    private final Set<String> blockedCommands;

    CommandSendListener(Set<String> blockedCommands) {
        this.blockedCommands = blockedCommands;
    }

    @EventHandler(priority = EventPriority.LOW)
    public void onCommandSend(PlayerCommandSendEvent event) {
        // The set must hold lowercase names, since only the command side is lowercased before the
        // lookup.
        event.getCommands().removeIf(command ->
                blockedCommands.contains(command.toLowerCase(Locale.ENGLISH)));
    }

}
