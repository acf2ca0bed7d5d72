// Stand-in for the Bukkit server API (not served by any registry reached here): called members only.
package org.bukkit.event;

/** An event that a handler may cancel. */
public interface Cancellable {
    boolean isCancelled();

    void setCancelled(boolean cancel);
}
