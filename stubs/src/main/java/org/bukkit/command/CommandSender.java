// Stand-in for the Bukkit server API (not served by any registry reached here): called members only.
package org.bukkit.command;

/** Whoever sends a command: a player or the console. */
public interface CommandSender {
    String getName();

    boolean hasPermission(String permission);

    void sendMessage(String message);
}
