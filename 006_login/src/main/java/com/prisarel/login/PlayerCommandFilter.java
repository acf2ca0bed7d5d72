/*
 * Removes blocked commands from the command map the proxy defines for a player, comparing each
 * name in lower case, so the set's entries must be lower case to match.
 */
package com.prisarel.login;

import io.github.waterfallmc.waterfall.event.ProxyDefineCommandsEvent;

import java.util.Locale;
import java.util.Set;

import net.md_5.bungee.api.connection.ProxiedPlayer;
import net.md_5.bungee.event.EventHandler;

public class PlayerCommandFilter implements PluginEventRegistrar {

    private final Set<String> blockedCommands;

    PlayerCommandFilter(Set<String> blockedCommands) {
        this.blockedCommands = blockedCommands;
    }

    /**
     * Priority -32 is below normal, so this runs before normal-priority handlers.
     */
    @EventHandler(priority = -32)
    public void onDefineCommands(ProxyDefineCommandsEvent event) {
        if (!(event.getReceiver() instanceof ProxiedPlayer)) {
            return;
        }

        event.getCommands().values().removeIf(command ->
                blockedCommands.contains(command.getName().toLowerCase(Locale.ENGLISH)));
    }
}
