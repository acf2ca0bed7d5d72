/*
 * Removes blocked commands from the command list sent to each player. Each name is lowercased with
 * English rules before it is looked up in the set given at construction.
 */
package com.prisarel.login;

import java.util.Locale;
import java.util.Set;

import lombok.AccessLevel;
import lombok.AllArgsConstructor;

import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.player.PlayerCommandSendEvent;

@AllArgsConstructor(access = AccessLevel.PACKAGE)
public class ChatMessage implements PluginEventRegistrar {

    private final Set<String> blockedCommands;

    @EventHandler(priority = EventPriority.LOW)
    public void onPlayerCommandSend(PlayerCommandSendEvent event) {
        // Only lowercase entries in blockedCommands can match, because the names are lowercased
        // before the lookup.
        event.getCommands().removeIf(command -> blockedCommands.contains(command.toLowerCase(Locale.ENGLISH)));
    }

}
