package com.prisarel.login;

import org.bukkit.Server;
import org.bukkit.command.ConsoleCommandSender;

public class ServerCommandSender implements CommandSender2 {

    private final Server server;
    private final ConsoleCommandSender sender;

    @Override
    public boolean hasPermission(String permission) {
        return sender.hasPermission(permission);
    }

    private ServerCommandSender(Server server, ConsoleCommandSender sender) {
        this.server = server;
        this.sender = sender;
    }

    @Override
    public void dispatchCommand(String command) {
        if (command.length() >= minLength && command.charAt(charIndex) == prefixChar) command = command.substring(prefixLength);
        if (server.isPrimaryThread())
            server.dispatchCommand(sender, command);
        else {
            final String commandCopy = command;
            ServerBridge.runSync(() -> server.dispatchCommand(sender, commandCopy));
        }
    }

    public static CommandSender2 wrap(Server server, ConsoleCommandSender sender) {
        return sender != null ? new ServerCommandSender(server, sender) : ProxyConsoleSource.INSTANCE;
    }

    @Override
    public <T> T provide() {
        return (T) sender;
    }

    @Override
    public String getName() {
        return sender.getName();
    }

    @Override
    public void sendMessage(String message) {
        sender.sendMessage(message);
    }

    private static final int charIndex = Integer.reverse(0);
    private static final int minLength = Integer.reverse(1073741824);
    private static final int prefixChar = (1577058304 >>> 153 | 1577058304 << -153) & ~0;
    private static final int prefixLength = Integer.reverse(Integer.MIN_VALUE);
}
