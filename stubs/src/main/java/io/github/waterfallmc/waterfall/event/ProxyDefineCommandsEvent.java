// Stand-in for the Waterfall proxy API (not served by any registry reached here): called members only.
package io.github.waterfallmc.waterfall.event;

import java.util.Map;

import net.md_5.bungee.api.connection.Connection;
import net.md_5.bungee.api.event.TargetedEvent;
import net.md_5.bungee.api.plugin.Command;

/** Fired when the proxy sends a player the commands it knows; the listeners may take some out. */
public class ProxyDefineCommandsEvent extends TargetedEvent {

    private final Map<String, Command> commands;

    public ProxyDefineCommandsEvent(Connection sender, Connection receiver, Map<String, Command> commands) {
        super(sender, receiver);
        this.commands = commands;
    }

    public Map<String, Command> getCommands() {
        return commands;
    }
}
