// Stand-in for the Bukkit server API (not served by any registry reached here): called members only.
package org.bukkit.event.server;

import org.bukkit.event.Event;

/** An event about the server. */
public abstract class ServerEvent extends Event {
    public ServerEvent() {
    }

    public ServerEvent(boolean isAsync) {
        super(isAsync);
    }
}
