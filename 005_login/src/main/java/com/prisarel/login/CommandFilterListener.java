package com.prisarel.login;

import io.github.waterfallmc.waterfall.event.ProxyDefineCommandsEvent;

import java.util.Locale;
import java.util.Set;

import lombok.Generated;

import net.md_5.bungee.api.connection.ProxiedPlayer;
import net.md_5.bungee.event.EventHandler;

public class CommandFilterListener implements PluginListenerHook {
    private final String commandPrefix;
    private final Set<String> allowedCommands;
    private static int keepFlag;
    private static int separator = Integer.reverse(1543503872);
    private static int removeFlag = Integer.reverse(Integer.MIN_VALUE);

    static {
        keepFlag = Integer.reverse(0);
    }

    // Removes commands carrying the prefix and the allowed ones from the list sent to players.
    @EventHandler(
            priority = -32
    )
    public void filterCommands(ProxyDefineCommandsEvent event) {
        if (event.getReceiver() instanceof ProxiedPlayer) {
            event.getCommands()
                    .values()
                    .removeIf(
                            command -> {
                                String name = command.getName().toLowerCase(Locale.ENGLISH);
                                return !name.startsWith(this.commandPrefix + (char)separator) && !this.allowedCommands.contains(name) ? (keepFlag & 1) != 0 : (removeFlag & 1) != 0;
                            }
                    );
        }
    }

    @Generated
    CommandFilterListener(String commandPrefix, Set<String> allowedCommands) {
        this.commandPrefix = commandPrefix;
        this.allowedCommands = allowedCommands;
    }
}
