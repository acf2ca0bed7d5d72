/*
 * Adapts a Bukkit console sender to ProxyContext, forwarding messages, name and permission checks
 * to it and dispatching commands through the server. Calls made off the primary thread go through
 * ServerBridge.runSync instead of dispatching directly.
 */
package com.prisarel.login;

import lombok.AccessLevel;
import lombok.RequiredArgsConstructor;

import org.bukkit.Server;
import org.bukkit.command.ConsoleCommandSender;

@RequiredArgsConstructor(access = AccessLevel.PRIVATE)
public class ConsoleSenderWrapper implements ProxyContext {

    private final Server server;
    private final ConsoleCommandSender sender;

    @Override
    public void sendMessage(String message) {
        sender.sendMessage(message);
    }

    @Override
    public void dispatchCommand(String command) {
        // drop a leading slash so the console runs the bare command
        if (command.length() >= 2 && command.charAt(0) == '/') {
            // A lone "/" fails the length check and is dispatched unchanged.
            command = command.substring(1);
        }

        if (server.isPrimaryThread()) {
            server.dispatchCommand(sender, command);
        } else {
            // The lambda needs an effectively final copy because command may have been reassigned
            // above.
            String finalCommand = command;
            ServerBridge.runSync(() -> server.dispatchCommand(sender, finalCommand));
        }
    }

    public static ProxyContext create(Server server, ConsoleCommandSender sender) {
        // A null sender yields the shared ConsoleSender.INSTANCE instead of a wrapper.
        return sender != null ? new ConsoleSenderWrapper(server, sender) : ConsoleSender.INSTANCE;
    }

    @Override
    public String getName() {
        return sender.getName();
    }

    @Override
    public <T> T getSender() {
        // Unchecked cast: a caller expecting a type other than ConsoleCommandSender gets a
        // ClassCastException where the result is used.
        return (T) sender;
    }

    @Override
    public boolean hasPermission(String permission) {
        return sender.hasPermission(permission);
    }
}
