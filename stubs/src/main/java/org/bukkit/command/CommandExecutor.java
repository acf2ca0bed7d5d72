// Stand-in for the Bukkit server API (not served by any registry reached here): called members only.
package org.bukkit.command;

/** Runs a command. */
public interface CommandExecutor {
    boolean onCommand(CommandSender sender, Command command, String label, String[] args);
}
