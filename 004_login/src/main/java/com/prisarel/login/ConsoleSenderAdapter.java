/*
 * Adapts a Bukkit console command sender to MessageListener by forwarding messages, name and
 * permission checks to it, and by sending commands through the server. Instances come only from
 * wrap. deliver strips a leading prefix character, then dispatches on the primary thread or passes
 * the dispatch to ThreadBridge.
 */
package com.prisarel.login;

import lombok.AccessLevel;
import lombok.RequiredArgsConstructor;

import org.bukkit.Server;
import org.bukkit.command.ConsoleCommandSender;

@RequiredArgsConstructor(access = AccessLevel.PRIVATE)
public class ConsoleSenderAdapter implements MessageListener {

    private static final int MIN_LENGTH = Integer.reverse(1073741824);

    private static final int PREFIX_INDEX = Integer.reverse(0);

    private static final int PREFIX_CHAR = (1504 >>> 37 | 1504 << ~37 + 1) & ~0;

    private static final int PREFIX_LENGTH = Integer.reverse(Integer.MIN_VALUE);

    private final Server server;
    private final ConsoleCommandSender sender;

    public static MessageListener wrap(Server server, ConsoleCommandSender sender) {
        // A null sender yields the shared NullSender instance, so callers get a listener either
        // way.
        return sender != null ? new ConsoleSenderAdapter(server, sender) : NullSender.INSTANCE;
    }

    @Override
    public void sendMessage2(String message) {
        sender.sendMessage(message);
    }

    @Override
    public String getName() {
        return sender.getName();
    }

    @Override
    public <T> T getValue() {
        // Unchecked cast: the caller chooses T, and a wrong choice fails with ClassCastException
        // where the result is assigned.
        return (T) sender;
    }

    @Override
    public boolean test(String permission) {
        return sender.hasPermission(permission);
    }

    @Override
    public void deliver(String command) {
        // drops the leading command prefix character
        if (command.length() >= MIN_LENGTH && command.charAt(PREFIX_INDEX) == PREFIX_CHAR) {
            command = command.substring(PREFIX_LENGTH);
        }
        if (server.isPrimaryThread()) {
            server.dispatchCommand(sender, command);
        } else {
            // The lambda needs an effectively final copy because command may have been reassigned
            // above.
            final String _cmd = command;
            ThreadBridge.runAsync(() -> server.dispatchCommand(sender, _cmd));
        }
    }
}
