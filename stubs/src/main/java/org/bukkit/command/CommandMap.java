// Stand-in for the Bukkit server API (not served by any registry reached here): called members only.
package org.bukkit.command;

/** The server's register of commands. */
public interface CommandMap {
    /** Registers the command under its name and under the prefix given. */
    boolean register(String fallbackPrefix, Command command);
}
