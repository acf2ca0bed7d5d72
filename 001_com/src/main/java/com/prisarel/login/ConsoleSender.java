package com.prisarel.login;

import lombok.AccessLevel;
import lombok.RequiredArgsConstructor;

import org.bukkit.Server;
import org.bukkit.command.ConsoleCommandSender;

/**
 * Instances come only from wrap(), because Lombok makes the constructor private.
 */
@RequiredArgsConstructor(access = AccessLevel.PRIVATE)
public class ConsoleSender implements PlatformConsole {

    private static int prefixIndex = Integer.reverse(0);
    /**
     * Integer.reverse moves bit 30 to bit 1, so minLength is 2. prefixIndex evaluates to 0 and
     * prefixLength to 1.
     */
    private static int minLength = Integer.reverse(1 << 30);
    private static int prefixChar = Integer.rotateLeft(49283072, -52);
    private static int prefixLength = Integer.reverse(-0x80000000);

    private final Server server;
    private final ConsoleCommandSender console;

    @Override
    public <T> T getValue() {
        return (T) console;
    }

    @Override
    public String getName() {
        return console.getName();
    }

    @Override
    public boolean exists(String permission) {
        return console.hasPermission(permission);
    }

    @Override
    public void dispatchCommand(String command) {
        // A command is trimmed only when it has at least minLength characters and the character at
        // prefixIndex equals prefixChar. Then the first prefixLength characters are dropped.
        if (command.length() >= minLength && command.charAt(prefixIndex) == prefixChar) {
            command = command.substring(prefixLength);
        }
        if (server.isPrimaryThread()) {
            server.dispatchCommand(console, command);
        } else {
            // This copy is needed because command is reassigned above, so the lambda cannot
            // capture it.
            final String commandCopy = command;
            BukkitPlayers.runSync(() -> server.dispatchCommand(console, commandCopy));
        }
    }

    @Override
    public void add(String message) {
        console.sendMessage(message);
    }

    /**
     * A null sender gets ConsoleLogger.INSTANCE rather than a wrapper, so callers never receive
     * null.
     */
    public static PlatformConsole wrap(Server server, ConsoleCommandSender sender) {
        return sender != null ? new ConsoleSender(server, sender) : ConsoleLogger.INSTANCE;
    }

}
