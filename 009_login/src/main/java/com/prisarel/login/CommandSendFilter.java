/*
 * Removes from the commands sent to a player each one starting with the configured prefix plus a
 * colon, and each one in the configured set.
 */
package com.prisarel.login;

import java.util.Locale;
import java.util.Set;

import lombok.AccessLevel;
import lombok.RequiredArgsConstructor;

import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.player.PlayerCommandSendEvent;

@RequiredArgsConstructor(access = AccessLevel.PACKAGE)
public class CommandSendFilter implements EventListener {

    private final String prefix;
    private final Set<String> allowedCommands;

    @EventHandler(priority = EventPriority.LOW)
    public void onCommandSend(PlayerCommandSendEvent event) {
        // Hides namespaced commands ("prefix:...") and every command in the set
        event.getCommands().removeIf(command -> {
            // Lowercasing with a fixed locale keeps matching independent of the server locale, so
            // set entries must be lowercase to match.
            command = command.toLowerCase(Locale.ENGLISH);
            if (command.startsWith(prefix + ':')) {
                return true;
            }
            return allowedCommands.contains(command);
        });
    }
}
