package com.prisarel.login;

import io.github.waterfallmc.waterfall.event.ProxyDefineCommandsEvent;

import java.util.Locale;
import java.util.Set;

import lombok.AccessLevel;
import lombok.RequiredArgsConstructor;
import net.md_5.bungee.api.connection.ProxiedPlayer;
import net.md_5.bungee.event.EventHandler;
import net.md_5.bungee.event.EventPriority;

/**
 * Hides blocked commands from the command list the proxy sends to players.
 */
@RequiredArgsConstructor(access = AccessLevel.PACKAGE)
public class CommandRemover implements PluginRegistrarListener {

    private final Set<String> blockedNames;

    @EventHandler(priority = EventPriority.LOW)
    public void onDefineCommands(ProxyDefineCommandsEvent event) {
        // Only player receivers are filtered; any other receiver keeps the full list.
        if (!(event.getReceiver() instanceof ProxiedPlayer)) return;
        // Names are lowercased with Locale.ENGLISH, so blockedNames must hold lowercase entries.
        // Removing through values() drops the map entries.
        event.getCommands().values().removeIf(command -> blockedNames.contains(command.getName().toLowerCase(Locale.ENGLISH)));
    }
}
