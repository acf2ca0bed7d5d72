/*
 * Adapts a Bukkit console command sender to the Plugin2 interface, forwarding name, permission
 * checks and messages to it and routing commands through the server; instances come only from
 * wrap.
 */
package com.prisarel.login;

import lombok.AccessLevel;
import lombok.RequiredArgsConstructor;

import org.bukkit.Server;
import org.bukkit.command.ConsoleCommandSender;

@RequiredArgsConstructor(access = AccessLevel.PRIVATE)
public class ConsoleSender implements Plugin2 {

    private final Server server;
    private final ConsoleCommandSender sender;

    public static Plugin2 wrap(Server server, ConsoleCommandSender sender) {
        // A null sender yields StringDecryptor.instance instead, so a ConsoleSender never holds a
        // null sender.
        return sender != null ? new ConsoleSender(server, sender) : StringDecryptor.instance;
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T> T getSender() {
        // Unchecked cast: a caller asking for anything other than a ConsoleCommandSender type gets
        // a ClassCastException where the result is used.
        return (T) sender;
    }

    @Override
    public String getName() {
        return sender.getName();
    }

    @Override
    public boolean hasPermission(String permission) {
        return sender.hasPermission(permission);
    }

    @Override
    public void sendMessage(String message) {
        sender.sendMessage(message);
    }

    @Override
    public void dispatchCommand(String command) {
        // strip a leading slash before dispatching
        if (command.length() >= 2
                && command.charAt(0) == '/') command = command.substring(1);
        // "/say hi" becomes "say hi", while a lone "/" is kept by the length check.
        if (server.isPrimaryThread()) {
            server.dispatchCommand(sender, command);
        } else {
            // Copied into a final local because command is reassigned above, and the lambda needs
            // an effectively final value.
            final String syncCommand = command;
            AsyncMessenger.runSync(() -> server.dispatchCommand(sender, syncCommand));
        }
    }
}
