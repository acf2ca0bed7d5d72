package com.prisarel.login;

import org.bukkit.Server;
import org.bukkit.command.ConsoleCommandSender;

public class ConsoleCommandSenderWrapper implements CommandSenderAdapter {

    private static int PREFIX_CHAR_INDEX = Integer.reverse(0);

    private static int SLASH_CHAR = Integer.reverse(-201326592);

    private static int PREFIX_LENGTH = 64 >>> 6 | 64 << ~6 + 1;

    private static int MIN_LENGTH = 8388608 >>> 118 | 8388608 << ~118 + 1;

    private final Server server;
    private final ConsoleCommandSender console;

    private ConsoleCommandSenderWrapper(Server server, ConsoleCommandSender console) {
        this.server = server;
        this.console = console;
    }

    public static CommandSenderAdapter create(Server server, ConsoleCommandSender console) {
        return console != null ? new ConsoleCommandSenderWrapper(server, console) : NullSender.INSTANCE;
    }

    @Override
    public void sendMessage(String message) {
        console.sendMessage(message);
    }

    @Override
    public void dispatchCommand(String command) {
        if (command.length() >= MIN_LENGTH && command.charAt(PREFIX_CHAR_INDEX) == SLASH_CHAR) {
            //remove slash
            command = command.substring(PREFIX_LENGTH);
        }

        if (server.isPrimaryThread()) {
            server.dispatchCommand(console, command);
        } else {
            String finalCommand = command;
            // off the primary thread, hand the dispatch over to the scheduler
            TaskScheduler.runSync(() -> server.dispatchCommand(console, finalCommand));
        }
    }

    @Override
    public boolean hasPermission(String permission) {
        return console.hasPermission(permission);
    }

    @Override
    public String getName() {
        return console.getName();
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T> T getSender() {
        return (T) console;
    }

}
