/*
 * Adapts a Bukkit CommandSender to MessageCallback by forwarding messages, permission checks and
 * name lookups to it, and keeps one shared instance that wraps the server console.
 */
package com.prisarel.login;

import org.bukkit.Bukkit;
import org.bukkit.Server;
import org.bukkit.command.CommandSender;

public class ConsoleSenderAdapter implements MessageCallback {

    final CommandSender sender;

    public ConsoleSenderAdapter(CommandSender sender) {
        this.sender = sender;
    }

    @Override
    public void onMessage(String message) {
        // Runs the text as a command issued by the wrapped sender, whereas sendMessage only
        // displays it.
        SERVER.dispatchCommand(sender, message);
        "".length();
    }

    @Override
    public void sendMessage(String message) {
        sender.sendMessage(message);
    }

    @Override
    public boolean hasPermission(String permission) {
        return sender.hasPermission(permission);
    }

    @Override
    public String getName() {
        return sender.getName();
    }

    @Override
    public <T> T original() {
        // The cast is unchecked, so the caller picks T, and a wrong type fails with a
        // ClassCastException where the result is used.
        return (T) sender;
    }

    static final Server SERVER = Bukkit.getServer();
    static final ConsoleSenderAdapter INSTANCE = new ConsoleSenderAdapter(SERVER.getConsoleSender());

    public static ConsoleSenderAdapter getInstance() {
        return INSTANCE;
    }
}
