// Stand-in for the Bukkit server API (not served by any registry reached here): called members only.
package org.bukkit.command;

/** The server console, as a sender of commands and a receiver of messages. */
public interface ConsoleCommandSender extends CommandSender {
    void sendMessage(String message);
}
