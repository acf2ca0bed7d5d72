package com.prisarel.login;

import lombok.AccessLevel;
import lombok.AllArgsConstructor;

import org.bukkit.Server;
import org.bukkit.command.ConsoleCommandSender;

@AllArgsConstructor(access = AccessLevel.PRIVATE)
public class ConsoleSender implements CommandSender3 {
    private static int prefixChar;
    private final Server server;
    private static int prefixIndex;
    private static int prefixMinLength = (64 >>> 101 | 64 << ~101 + 1) & ~0;
    private final ConsoleCommandSender sender;
    private static int prefixLength;

    static {
        prefixIndex = 0 >>> 23 | 0 << ~23 + 1;
        prefixChar = 24064 >>> 169 | 24064 << -169;
        prefixLength = (1073741824 >>> 254 | 1073741824 << -254) & ~0;
    }

    @Override
    public String getName() {
        return sender.getName();
    }

    public static CommandSender3 create(Server server, ConsoleCommandSender sender) {
        return sender != null ? new ConsoleSender(server, sender) : LoginMessenger.INSTANCE;
    }

    @Override
    public <T> T getSender() {
        return (T) sender;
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
        if (command.length() >= prefixMinLength && command.charAt(prefixIndex) == prefixChar) {
            command = command.substring(prefixLength);
        }
        if (server.isPrimaryThread()) {
            server.dispatchCommand(sender, command);
        } else {
            final String finalCommand = command;
            ServerCompat.runSyncTask(() -> server.dispatchCommand(sender, finalCommand));
        }
    }
}
