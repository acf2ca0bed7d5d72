// Stand-in for the Bukkit server API (not served by any registry reached here): called members only.
package org.bukkit.event;

/** Something that happened on the server; plugins fire it through the PluginManager. */
public abstract class Event {
    public Event() {
    }

    public Event(boolean isAsync) {
    }

    public abstract HandlerList getHandlers();
}
