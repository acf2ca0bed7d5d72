/*
 * Strips entries from the command list the server sends a player before the client receives it. It
 * removes every command under a given namespace prefix and every command in a configured set.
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
public class CommandSendFilter implements EventRegistrar6 {

    private final String prefix;
    private final Set<String> allowedCommands;

    // Hides namespaced commands ("prefix:...") and the listed commands from the client's command list.
    @EventHandler(priority = EventPriority.LOW)
    public void onCommandSend(PlayerCommandSendEvent event) {
        event.getCommands().removeIf(command -> {
            command = command.toLowerCase(Locale.ENGLISH);
            // Matching uses the lowercased command, so set entries must be lowercase to match, and
            // a prefix containing uppercase letters never matches. 0x3a is the colon.
            return command.startsWith(this.prefix + (char) 0x3a) || this.allowedCommands.contains(command);
        });
    }
}
