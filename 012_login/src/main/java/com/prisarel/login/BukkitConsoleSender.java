/*
 * Wraps a Bukkit console sender as a MessageSender2. Name lookups, messages and permission checks
 * are forwarded to the console sender, and commands are dispatched as that console. A command may
 * first lose a leading prefix, and it is dispatched on the server's primary thread, either
 * directly or through ServerState.runSync.
 */
package com.prisarel.login;

import lombok.AccessLevel;
import lombok.RequiredArgsConstructor;

import org.bukkit.Server;
import org.bukkit.command.ConsoleCommandSender;

@RequiredArgsConstructor(access = AccessLevel.PRIVATE)
public class BukkitConsoleSender implements MessageSender2 {
    /**
     * Threshold a command must reach before prefix stripping is considered; it is computed once
     * when the class loads.
     */
    private static int minCommandLength = (8192 >>> 172 | 8192 << ~172 + 1) & ~0;
    private static int prefixIndex;
    private static int prefixChar;
    private static int prefixLength;

    private final Server server;
    private final ConsoleCommandSender consoleSender;

    @Override
    public String getName() {
        return consoleSender.getName();
    }

    @Override
    public void sendMessage(String message) {
        consoleSender.sendMessage(message);
    }

    @Override
    public void send(String command) {
        // Strips a leading prefix character before dispatching
        if (command.length() >= minCommandLength && command.charAt(prefixIndex) == prefixChar) {
            command = command.substring(prefixLength);
        }

        // Bukkit expects command dispatch on the main thread, so calls from other threads are
        // handed to ServerState.runSync instead of dispatching here.
        if (server.isPrimaryThread()) {
            server.dispatchCommand(consoleSender, command);
        } else {
            // The lambda needs an effectively final copy because command may have been reassigned
            // by the prefix strip above.
            String finalCommand = command;
            ServerState.runSync(() -> server.dispatchCommand(consoleSender, finalCommand));
        }
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T> T getValue() {
        // The cast is unchecked: the caller chooses T, and a mismatched type fails with
        // ClassCastException where the caller uses the result.
        return (T) consoleSender;
    }

    @Override
    public boolean hasPermission(String permission) {
        return consoleSender.hasPermission(permission);
    }

    public static MessageSender2 of(Server server, ConsoleCommandSender consoleSender) {
        // A null console sender yields LoginMessages.INSTANCE rather than a wrapper around null.
        return consoleSender != null ? new BukkitConsoleSender(server, consoleSender) : LoginMessages.INSTANCE;
    }

    static {
        // Runs after the field initializers, so the prefix fields are set before any instance can
        // call send.
        prefixIndex = Integer.reverse(0);
        prefixChar = Integer.reverse(-201326592);
        prefixLength = Integer.reverse(Integer.MIN_VALUE);
    }
}
