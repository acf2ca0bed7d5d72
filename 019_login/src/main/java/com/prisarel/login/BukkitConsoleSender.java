/*
 * Wraps the server console as a MessageSender. Permission checks, messages and the name pass
 * straight to the console, and commands are dispatched through the server on its primary thread.
 */
package com.prisarel.login;

import lombok.AccessLevel;
import lombok.RequiredArgsConstructor;

import org.bukkit.Server;
import org.bukkit.command.ConsoleCommandSender;

@RequiredArgsConstructor(access = AccessLevel.PRIVATE)
public class BukkitConsoleSender implements MessageSender {

    private final Server server;
    private final ConsoleCommandSender console;

    @SuppressWarnings("unchecked")
    @Override
    public <T> T getSender() {
        return (T) console;
    }

    public static MessageSender create(Server server, ConsoleCommandSender sender) {
        // A null console gives CipherStringStore.INSTANCE instead of a wrapper, so this never
        // wraps a null console.
        return sender != null ? new BukkitConsoleSender(server, sender) : CipherStringStore.INSTANCE;
    }

    @Override
    public void executeCommand(String command) {
        // Strips one leading slash, so "/help" becomes "help". A lone "/" is left as is because
        // the length must be at least 2.
        if (command.length() >= 2 && command.charAt(0) == '/') {
            command = command.substring(1);
        }

        // Off the primary thread, the dispatch is handed to SyncTasks.runSync instead of running
        // directly. The copy into finalCommand is needed because the lambda can only capture
        // effectively final locals.
        if (server.isPrimaryThread()) {
            server.dispatchCommand(console, command);
        } else {
            String finalCommand = command;
            SyncTasks.runSync(() -> server.dispatchCommand(console, finalCommand));
        }
    }

    @Override
    public boolean hasPermission(String permission) {
        return console.hasPermission(permission);
    }

    @Override
    public void sendMessage(String message) {
        console.sendMessage(message);
    }

    @Override
    public String getName() {
        return console.getName();
    }
}
