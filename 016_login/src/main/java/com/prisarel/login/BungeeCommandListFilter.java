/*
 * Hides blocked commands from the command list the proxy defines for a player, by matching
 * lower-cased names against a shared set.
 */
package com.prisarel.login;

import io.github.waterfallmc.waterfall.event.ProxyDefineCommandsEvent;

import java.util.Collection;
import java.util.Locale;
import java.util.Set;

import net.md_5.bungee.api.connection.ProxiedPlayer;
import net.md_5.bungee.api.plugin.Command;
import net.md_5.bungee.event.EventHandler;

public class BungeeCommandListFilter implements BungeeListenerRegistrar {

    private final Set<String> blockedCommands;

    /**
     * Keeps the given set itself, so later changes by its owner apply here; entries must be lower
     * case to match.
     */
    BungeeCommandListFilter(Set<String> blockedCommands) {
        this.blockedCommands = blockedCommands;
    }

    /**
     * Priority -32 runs this handler before handlers at the default priority 0.
     */
    @EventHandler(priority = -32)
    public void onDefineCommands(ProxyDefineCommandsEvent event) {
        // Only player receivers are filtered; any other receiver keeps the full list.
        if (!(event.getReceiver() instanceof ProxiedPlayer)) {
            return;
        }
        Collection<Command> commands = event.getCommands().values();
        // Removing through the values view deletes entries from the event's command map;
        // Locale.ENGLISH keeps lower-casing independent of the default locale.
        commands.removeIf(command -> blockedCommands.contains(command.getName().toLowerCase(Locale.ENGLISH)));
    }

}
