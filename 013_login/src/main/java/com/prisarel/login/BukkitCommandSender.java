/*
 * Adapts a Bukkit console sender to the LogSink2 interface: replies and permission checks go
 * straight to the wrapped sender, and commands are dispatched through the server. create is the
 * only way to build one and returns NullCommandSender.INSTANCE when no sender is given, so an
 * instance never holds a null sender. write may be called from any thread, and off the primary
 * thread it hands dispatch to ServerCompat.runSync.
 */
package com.prisarel.login;

import org.bukkit.Server;
import org.bukkit.command.ConsoleCommandSender;

public class BukkitCommandSender implements LogSink2 {

    private final Server server;
    private final ConsoleCommandSender sender;

    /**
     * Settings for the prefix check in write: the minimum command length, the position and
     * character compared, and how many leading characters substring drops.
     */
    private static int minLength = (8192 >>> 76 | 8192 << ~76 + 1) & ~0;
    private static int slashIndex = Integer.reverse(0);
    private static int slashChar = (49283072 >>> 180 | 49283072 << ~180 + 1) & ~0;
    private static int prefixLength = Integer.reverse(Integer.MIN_VALUE);

    private BukkitCommandSender(Server server, ConsoleCommandSender sender) {
        this.server = server;
        this.sender = sender;
    }

    @Override
    public void send2(String reply) {
        sender.sendMessage(reply);
    }

    /**
     * A null sender yields the shared null sink instead of a wrapper, so callers need no null
     * check of their own.
     */
    public static LogSink2 create(Server server, ConsoleCommandSender sender) {
        return sender != null ? new BukkitCommandSender(server, sender) : NullCommandSender.INSTANCE;
    }

    @Override
    public boolean isAllowed(String permission) {
        return sender.hasPermission(permission);
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T> T resolve() {
        // The cast is unchecked, so the caller chooses T and a wrong choice fails at the caller's
        // assignment, not here.
        return (T) sender;
    }

    @Override
    public void write(String command) {
        // Drops a leading slash before dispatching
        if (command.length() >= minLength && command.charAt(slashIndex) == slashChar) {
            // The prefix is removed only when both tests pass; the length test is evaluated first,
            // so charAt is reached only for input long enough to pass it.
            command = command.substring(prefixLength);
        }

        // On the primary thread the command runs before write returns; from any other thread it is
        // only scheduled, so write returns before it has run.
        if (server.isPrimaryThread()) {
            server.dispatchCommand(sender, command);
        } else {
            // The lambda needs an effectively final variable, and command may have been reassigned
            // above.
            String commandCopy = command;
            ServerCompat.runSync(() -> server.dispatchCommand(sender, commandCopy));
        }
    }

    @Override
    public String getName() {

        return sender.getName();
    }
}
