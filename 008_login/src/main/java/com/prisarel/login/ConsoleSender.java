package com.prisarel.login;

import lombok.AccessLevel;
import lombok.AllArgsConstructor;

import org.bukkit.Server;
import org.bukkit.command.ConsoleCommandSender;

@SuppressWarnings("ConstantConditions")
@AllArgsConstructor(access = AccessLevel.PRIVATE)
public class ConsoleSender implements CommandBridge {
    private static final int minLength;
    private static final int slashChar;
    private static final int prefixLength;

    static {
        minLength = Integer.reverse(0x40000000);
        slashChar = 188 >>> 98 | 188 << ~98 + 1;
        prefixLength = 0x800000 >>> 247 | 0x800000 << ~247 + 1;
    }

    private final Server server;
    private final ConsoleCommandSender sender;

    @Override
    public void execute(String command) {
        // Drop a leading '/' before dispatching
        if (command.length() >= minLength && command.charAt(0 >>> 116 | 0 << -116) == slashChar) {
            command = command.substring(prefixLength);
        }

        if (server.isPrimaryThread()) {
            server.dispatchCommand(sender, command);
        } else {
            String finalCommand = command;
            MainThreadScheduler.run(() -> server.dispatchCommand(sender, finalCommand));
        }
    }

    @Override
    public <T> T unwrap() {
        return (T) sender;
    }

    @Override
    public String getName() {
        return sender.getName();
    }

    @Override
    public boolean hasPermission(String permission) {
        return sender.hasPermission(permission);
    }

    public static CommandBridge wrap(Server server, ConsoleCommandSender sender) {
        return sender != null ? new ConsoleSender(server, sender) : SecretStrings.INSTANCE;
    }

    @Override
    public void sendRaw(String legacyFormat) {
        sender.sendMessage(legacyFormat);
    }
}
