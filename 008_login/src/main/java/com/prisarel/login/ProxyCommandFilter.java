/*
 * Hides a configured set of commands from the command list the Waterfall proxy sends to players by
 * removing matching entries from the event's command map.
 */
package com.prisarel.login;

import io.github.waterfallmc.waterfall.event.ProxyDefineCommandsEvent;

import java.util.Locale;
import java.util.Set;

import lombok.AccessLevel;
import lombok.RequiredArgsConstructor;

import net.md_5.bungee.api.connection.ProxiedPlayer;
import net.md_5.bungee.event.EventHandler;

@RequiredArgsConstructor(access = AccessLevel.PACKAGE)
public class ProxyCommandFilter implements PluginListener {

    private final Set<String> hiddenCommands;

    @EventHandler(priority = -32)
    public void onDefineCommands(ProxyDefineCommandsEvent event) {
        // Only player receivers are filtered; any other receiver keeps the full list.
        if (!(event.getReceiver() instanceof ProxiedPlayer)) {
            return;
        }
        // Names are lowercased with the English locale before the lookup, so hiddenCommands must
        // hold lowercase names; "Login" is hidden when the set has "login".
        event.getCommands().values().removeIf(command -> hiddenCommands
                .contains(command.getName().toLowerCase(Locale.ENGLISH)));
    }
}
