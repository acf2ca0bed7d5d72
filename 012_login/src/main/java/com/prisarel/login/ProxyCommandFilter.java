/*
 * Removes commands from the command list that the proxy sends to a connected player, matching them
 * by a name prefix and a set of names fixed at construction.
 */
package com.prisarel.login;

import io.github.waterfallmc.waterfall.event.ProxyDefineCommandsEvent;

import java.util.Locale;
import java.util.Set;

import lombok.AccessLevel;
import lombok.AllArgsConstructor;

import net.md_5.bungee.api.connection.ProxiedPlayer;
import net.md_5.bungee.event.EventHandler;

@AllArgsConstructor(access = AccessLevel.PACKAGE)
public class ProxyCommandFilter implements ListenerRegistrar {

    private final String prefix;
    private final Set<String> hiddenCommands;

    @EventHandler(priority = -32)
    public void onDefineCommands(ProxyDefineCommandsEvent event) {
        if (event.getReceiver() instanceof ProxiedPlayer) {
            // drops the prefixed commands and the listed ones from what the player is sent
            event.getCommands().values().removeIf(command -> {
                // The name is lowercased with the English locale, so hiddenCommands entries must
                // be lowercase to match; a command named Spawn is checked as spawn.
                String name = command.getName().toLowerCase(Locale.ENGLISH);
                return name.startsWith(prefix + ':') || hiddenCommands.contains(name);
            });
        }
    }

}
