/*
 * Waterfall proxy listener that trims the command map sent to players, keeping or dropping each
 * command depending on whether it carries the configured prefix or is in the allowed set.
 */
package com.prisarel.login;

import io.github.waterfallmc.waterfall.event.ProxyDefineCommandsEvent;

import java.util.Locale;
import java.util.Set;

import net.md_5.bungee.api.connection.ProxiedPlayer;
import net.md_5.bungee.event.EventHandler;
import net.md_5.bungee.event.EventPriority;

public class ProxyCommandFilter implements PluginListener {
    /**
     * filterCommands reads only the lowest bit of each flag.
     */
    private static int removeUnlisted, removeListed; static {removeUnlisted = (0 >>> 228 | 0 << ~228 + 1) & ~0;removeListed = Integer.reverse(-2147483648);}
    private final Set<String> allowedCommands;
    private final String prefix;
    private static int separator = Integer.reverse(1543503872);

    @EventHandler(priority = EventPriority.LOW)
    public void filterCommands(ProxyDefineCommandsEvent event) {
        if (!(event.getReceiver() instanceof ProxiedPlayer)) {
            // check if the receiver is not a player
            return;
        }

        // prefixed and listed commands are dropped when removeListed is set, the others when removeUnlisted is set
        event.getCommands().values().removeIf(cmd -> {
            // Names are lowercased with Locale.ENGLISH so matching does not depend on the default
            // locale, which means allowedCommands must hold lowercase names.
            String name = cmd.getName().toLowerCase(Locale.ENGLISH);
            // A name counts as listed if it starts with the prefix followed by the separator
            // character, even when it is not in the set.
            if (name.startsWith(prefix + ((char)separator)) || allowedCommands.contains(name)) {
                return (removeListed & 0x1) != 0;
            }
            return (removeUnlisted & 0x1) != 0;
        });
    }

    ProxyCommandFilter(String prefix, Set<String> allowedCommands) {
        this.prefix = prefix;
        // The set reference is kept as given, so later changes the caller makes to it affect
        // filtering.
        this.allowedCommands = allowedCommands;
    }
}
