/*
 * Trims the command list sent to a player, removing each lowercased name that sits under the
 * prefix namespace or appears in the set.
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
public class CommandSendFilter implements EventRegistrar6 {

    private final String prefix;
    private final Set<String> allowedCommands;

    @EventHandler(priority = EventPriority.LOW)
    public void onCommandSend(PlayerCommandSendEvent event) {
        event.getCommands().removeIf(command -> {
            command = command.toLowerCase(Locale.ENGLISH);
            // The double negation reduces to startsWith(prefix + ':') || contains, so with prefix
            // "x" both "x:foo" and any listed name are removed.
            return !(!command.startsWith(prefix + ':') && !allowedCommands.contains(command));
        });
    }
}
