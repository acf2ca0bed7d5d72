/*
 * Removes commands from the list sent to a player: those whose lower-cased name starts with the
 * prefix and a colon, or that appear in the hidden set.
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
public class CommandFilterListener implements ListenerRegistrar {

    private final String commandPrefix;
    private final Set<String> hiddenCommands;

    @EventHandler(priority = EventPriority.LOW)
    public void onCommandSend(PlayerCommandSendEvent event) {
        // hides prefixed and listed commands from the client's command list
        event.getCommands().removeIf(command -> {
            // Names are lower-cased with the English locale, so hiddenCommands entries must be
            // lower-case to match.
            command = command.toLowerCase(Locale.ENGLISH);
            return command.startsWith(commandPrefix + ':') || hiddenCommands.contains(command);
        });
    }
}
