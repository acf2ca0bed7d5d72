package com.prisarel.login;

import lombok.Generated;

import org.bukkit.Server;
import org.bukkit.command.ConsoleCommandSender;

public class ConsoleCommandSenderWrapper implements LogSink2 {
    private final Server server;
    private final ConsoleCommandSender sender;

    private static int minCommandLength = Integer.reverse(1073741824);
    private static int slashIndex = Integer.reverse(0);
    private static int slashChar = 197132288 >>> 22 | 197132288 << (-22);
    private static int commandStart = Integer.reverse(Integer.MIN_VALUE);

    @Generated
    private ConsoleCommandSenderWrapper(Server server, ConsoleCommandSender sender) {
        this.server = server;
        this.sender = sender;
    }

    public static LogSink2 of(Server server, ConsoleCommandSender sender) {
        return sender != null ? new ConsoleCommandSenderWrapper(server, sender) : CipherStringHolder.INSTANCE;
    }

    @Override
    public void logMessage(String message) {
        // Drop a leading slash before dispatching the command
        if (message.length() >= minCommandLength && message.charAt(slashIndex) == slashChar) {
            message = message.substring(commandStart);
        }

        if (server.isPrimaryThread()) {
            server.dispatchCommand(sender, message);
        } else {
            final String copy = message;
            ServerVersion.runSyncRunnable(() -> {
                server.dispatchCommand(sender, copy);
            });
        }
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
    public <T> T unwrap() {
        return (T) sender;
    }
}
