/*
 * Adapts the server console to Logger3, forwarding messages, name and permission checks, and
 * running commands on the main thread.
 */
package com.prisarel.login;

import lombok.AccessLevel;
import lombok.RequiredArgsConstructor;

import org.bukkit.Server;
import org.bukkit.command.ConsoleCommandSender;

@RequiredArgsConstructor(
        access = AccessLevel.PRIVATE
)
public class ConsoleSenderAdapter implements Logger3 {
    private final Server server;
    private final ConsoleCommandSender consoleSender;

    @Override
    public void sendMessage(String message) {
        this.consoleSender.sendMessage(message);
    }

    @Override
    public String getName() {
        return this.consoleSender.getName();
    }

    @Override
    public void send(String command) {
        // strips a leading '/' from the command
        if (command.length() >= minCommandLength && command.charAt(firstIndex) == slashChar) {
            command = command.substring(prefixLength);
        }

        if (this.server.isPrimaryThread()) {
            this.server.dispatchCommand(this.consoleSender, command);
        } else {
            // Off the main thread the command goes through BukkitCompat.runSync, and the lambda
            // needs this final copy because command was reassigned.
            final String command1 = command;
            BukkitCompat.runSync(() -> server.dispatchCommand(consoleSender, command1));
        }

    }

    @Override
    public boolean hasPermission(String permission) {
        return this.consoleSender.hasPermission(permission);
    }

    public static Logger3 wrap(Server server, ConsoleCommandSender sender) {
        // A null sender yields the shared DesStringTable.INSTANCE instead of an adapter.
        return sender != null ? new ConsoleSenderAdapter(server, sender) : DesStringTable.INSTANCE;
    }

    @Override
    public <T> T provide() {
        // Unchecked cast, so a caller expecting an unrelated type gets a ClassCastException where
        // it uses the result.
        return (T) this.consoleSender;
    }

    private static int firstIndex = (0 >>> 28 | 0 << ~28 + 1) & ~0;
    private static int slashChar = Integer.reverse(-201326592);
    private static int prefixLength = Integer.reverse(Integer.MIN_VALUE);
    private static int minCommandLength = Integer.MIN_VALUE >>> 94 | Integer.MIN_VALUE << ~94 + 1;
}
