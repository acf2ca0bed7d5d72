/*
 * Wraps a Bukkit console command sender as a TextSender: permission checks, names and messages go
 * straight to the wrapped sender, while commands go through the server after an optional leading
 * prefix is stripped. Instances come only from the static factory, which returns
 * EmptySender.INSTANCE when no console sender is given.
 */
package com.prisarel.login;

import lombok.AccessLevel;
import lombok.AllArgsConstructor;

import org.bukkit.Server;
import org.bukkit.command.ConsoleCommandSender;

@AllArgsConstructor(access = AccessLevel.PRIVATE)
public class ConsoleSenderAdapter implements TextSender {

    // '/'
    private static final int prefixChar = Integer.reverse(-201326592);
    private static final int minLength = Integer.reverse(1073741824);

    private static final int prefixIndex = Integer.reverse(0);
    private static final int prefixLength = (4096 >>> 76 | 4096 << ~76 + 1) & ~0;
    private final Server server;
    private final ConsoleCommandSender sender;

    @Override
    public boolean hasPermission(String permission) {
        return sender.hasPermission(permission);
    }

    // Falls back to the shared empty sender when no console sender is available
    public static TextSender of(Server server, ConsoleCommandSender sender) {
        return sender != null ? new ConsoleSenderAdapter(server, sender) : EmptySender.INSTANCE;
    }

    @Override
    public String getName() {
        return sender.getName();
    }

    @Override
    public void dispatchCommand(String message) {
        // The length check guards charAt, so short or empty messages pass through unchanged; a
        // null message would throw here.
        if (message.length() >= minLength && message.charAt(prefixIndex) == prefixChar) {
            message = message.substring(prefixLength);
        }

        // On the primary thread the command runs at once; otherwise it is handed to
        // BukkitCompat.runAsync.
        if (server.isPrimaryThread()) {
            server.dispatchCommand(sender, message);
        } else {
            // The lambda needs an effectively final copy because message may have been reassigned
            // above.
            final String finalMessage = message;
            BukkitCompat.runAsync(() -> server.dispatchCommand(sender, finalMessage));
        }
    }

    @Override
    public void sendMessage(String message) {
        this.sender.sendMessage(message);
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T> T getHandle() {
        // The cast is unchecked: the caller chooses T, and a wrong choice fails with
        // ClassCastException where the result is used, not here.
        return (T) sender;
    }
}
