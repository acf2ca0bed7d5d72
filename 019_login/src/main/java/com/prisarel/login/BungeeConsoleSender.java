/*
 * Wraps a BungeeCord command sender as a PlatformConsole, passing messages, name and permission
 * checks straight to it and running commands through the proxy's plugin manager. The constructor
 * is private, so instances come only from create.
 */
package com.prisarel.login;

import lombok.AccessLevel;
import lombok.RequiredArgsConstructor;

import net.md_5.bungee.api.CommandSender;
import net.md_5.bungee.api.ProxyServer;
import net.md_5.bungee.api.chat.TextComponent;

@RequiredArgsConstructor(access = AccessLevel.PRIVATE)
public class BungeeConsoleSender implements PlatformConsole {

    private final ProxyServer proxy;
    private final CommandSender sender;

    @Override
    public void add(String message) {
        sender.sendMessage(TextComponent.fromLegacyText(message));
    }

    @Override
    public String getName() {
        return sender.getName();
    }

    public static BungeeConsoleSender create(ProxyServer server, CommandSender sender) {
        return new BungeeConsoleSender(server, sender);
    }

    @Override
    public boolean exists(String permission) {
        return sender.hasPermission(permission);
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T> T getValue() {
        // Unchecked cast: the caller's target type must fit the sender's runtime class, or a
        // ClassCastException surfaces where the result is used.
        return (T) sender;
    }

    @Override
    public void dispatchCommand(String command) {
        // Drops one leading slash, so "/login abc" becomes "login abc"; a lone "/" stays unchanged
        // because the length must be at least 2.
        if (command.length() >= 2 && command.charAt(0) == '/') {
            command = command.substring(1);
        }

        proxy.getPluginManager().dispatchCommand(sender, command);
    }
}
