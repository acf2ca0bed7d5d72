package com.prisarel.login;

import org.bukkit.Server;
import org.bukkit.command.ConsoleCommandSender;

public class ConsoleSender implements MessageSender {

    private final ConsoleCommandSender sender;
    private final Server server;
    private static int prefixChar = -1140850688 >>> 186 | -1140850688 << -186;
    private static int prefixMinLength = Integer.reverse(1073741824);
    private static int prefixIndex = Integer.reverse(0);
    private static int prefixLength = (536870912 >>> 253 | 536870912 << ~253+1);

    public static MessageSender create(Server server, ConsoleCommandSender sender) {
        return sender != null ? new ConsoleSender(server, sender) : DesStringDecryptor.INSTANCE;
    }

    private ConsoleSender(Server server, ConsoleCommandSender sender) {
        this.server = server;
        this.sender = sender;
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
    public <T> T supply() {
        return (T) sender;
    }

    @Override
    public void send(String command) {
        if (command.length() >= prefixMinLength && command.charAt(prefixIndex) == prefixChar) command = command.substring(prefixLength);
        if (server.isPrimaryThread()) {
            server.dispatchCommand(sender, command);
        } else {
            final String fCommand = command;
            BukkitCompat.runAsync(() -> server.dispatchCommand(sender, fCommand));
        }
    }

}
