package com.prisarel.login;

import lombok.AccessLevel;
import lombok.AllArgsConstructor;

import net.md_5.bungee.api.CommandSender;
import net.md_5.bungee.api.ProxyServer;
import net.md_5.bungee.api.chat.TextComponent;

@AllArgsConstructor(access = AccessLevel.PRIVATE)
public class CommandSenderProxy implements TextSender {

    private final ProxyServer server;
    private final CommandSender sender;

    @Override
    public void sendMessage(String message) {
        sender.sendMessage(TextComponent.fromLegacyText(message));
    }

    @Override
    public void sendMessage2(String message) {
        // Strips a leading '/' before dispatching the command
        if (message.length() >= 2 && message.charAt(0) == 47) {
            message = message.substring(1);
        }
        server.getPluginManager().dispatchCommand(sender, message);
    }

    public static CommandSenderProxy create(ProxyServer server, CommandSender sender) {
        return new CommandSenderProxy(server, sender);
    }

    @Override
    public <T> T getSender() {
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
}
