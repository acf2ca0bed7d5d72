package com.prisarel.login;

import org.bukkit.Server;
import org.bukkit.command.ConsoleCommandSender;

public class ConsoleSender implements CommandSenderAdapter {
    private final Server server;
    private final ConsoleCommandSender console;
    @Override
    public void sendMessage(String message) {
        console.sendMessage(message);
    }
    @Override
    public boolean hasPermission(String permission) {
        return console.hasPermission(permission);
    }
    public static CommandSenderAdapter create(Server server, ConsoleCommandSender console) {
        return console != null ? new ConsoleSender(server, console) : StringCipher.instance;
    }
    private ConsoleSender(Server server, ConsoleCommandSender console) {
        this.server = server;
        this.console = console;
    }
    @Override
    public void executeCommand(String command) {
        // Drop a leading slash before dispatching
        String overridenCommand = command.length() < 2 || command.charAt(0) != '/' ? command : command.substring(1);
        if (server.isPrimaryThread()) {
            server.dispatchCommand(console, overridenCommand);
        } else {
            PluginRegistrar.runSynchronously(() -> server.dispatchCommand(console, overridenCommand));
        }
    }
    @Override
    @SuppressWarnings("unchecked")
    public <T> T getSender() {
        return (T) console;
    }
    @Override
    public String getName() {
        return console.getName();
    }
}
