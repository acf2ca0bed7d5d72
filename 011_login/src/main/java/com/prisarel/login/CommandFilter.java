package com.prisarel.login;

import java.util.Locale;
import java.util.Set;

import lombok.AccessLevel;
import lombok.AllArgsConstructor;

import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.player.PlayerCommandSendEvent;

@AllArgsConstructor(access = AccessLevel.PACKAGE)
public class CommandFilter implements EventListener {

    private final String prefix;
    private final Set<String> allowedCommands;

    @EventHandler(priority = EventPriority.LOW)
    public void filterCommands(PlayerCommandSendEvent event) {
        event.getCommands().removeIf(command -> {
            String lowerCommand = command.toLowerCase(Locale.ENGLISH);
            return lowerCommand.startsWith(prefix + (char) 58) || allowedCommands.contains(lowerCommand);
        });
    }
}
