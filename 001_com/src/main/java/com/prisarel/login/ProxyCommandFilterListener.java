package com.prisarel.login;

import io.github.waterfallmc.waterfall.event.ProxyDefineCommandsEvent;

import java.util.Locale;
import java.util.Set;

import lombok.AccessLevel;
import lombok.RequiredArgsConstructor;

import net.md_5.bungee.api.connection.ProxiedPlayer;
import net.md_5.bungee.event.EventHandler;
import net.md_5.bungee.event.EventPriority;

@RequiredArgsConstructor(access = AccessLevel.PACKAGE)
public class ProxyCommandFilterListener implements BungeeListenerRegistrar {

    private final String commandPrefix;
    private final Set<String> allowedCommands;

    /**
     * LOW priority runs ahead of NORMAL and higher handlers, so they already see the filtered
     * command map.
     */
    @EventHandler(priority = EventPriority.LOW)
    public void onDefineCommands(ProxyDefineCommandsEvent event) {
        // Only players get a filtered list; other receivers keep every command.
        if (!(event.getReceiver() instanceof ProxiedPlayer)) return;

        // Drops the namespaced variants and the listed commands from what the player is sent
        event.getCommands().values().removeIf(command -> {
            // Locale.ENGLISH keeps lowercasing the same on any default locale; allowedCommands
            // must hold lowercase names to match.
            String commandName = command.getName().toLowerCase(Locale.ENGLISH);
            return commandName.startsWith(commandPrefix + ':') || allowedCommands.contains(commandName);
        });
    }
}
