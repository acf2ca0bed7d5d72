/*
 * Removes certain commands from the command list the proxy sends to each player: any command whose
 * lowercased name starts with the prefix and a colon, and any name in the set.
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
public class CommandFilterListener implements ListenerRegistration {

    private final String prefix;
    private final Set<String> allowedNames;

    /**
     * Priority -32 is the value of Bungee's EventPriority.LOW, so this runs before handlers at
     * normal priority.
     */
    @EventHandler(priority = -32)
    public void onDefineCommands(ProxyDefineCommandsEvent event) {
        if (!(event.getReceiver() instanceof ProxiedPlayer))
            return;

        // Drops the prefixed commands and the listed names from the commands sent to the player
        event.getCommands().values().removeIf(command -> {
            // Names are lowercased with a fixed locale but the prefix and set are not, so they
            // must already be lowercase; with prefix "auth", "Auth:Login" is removed.
            String name = command.getName().toLowerCase(Locale.ENGLISH);
            boolean hidden = name.startsWith(prefix + ':') || allowedNames.contains(name);
            return hidden;
        });
    }
}
