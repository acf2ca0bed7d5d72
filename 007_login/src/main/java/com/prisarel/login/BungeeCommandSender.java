/*
 * Adapts a BungeeCord command sender, together with the proxy it belongs to, to the ProxyContext
 * interface, so callers can send messages, check permissions and run commands without using
 * BungeeCord types.
 */
package com.prisarel.login;

import lombok.AccessLevel;
import lombok.RequiredArgsConstructor;

import net.md_5.bungee.api.CommandSender;
import net.md_5.bungee.api.ProxyServer;
import net.md_5.bungee.api.chat.TextComponent;

/**
 * Instances come only from the static create(proxy, sender) factory that Lombok generates, because
 * the constructor is private.
 */
@RequiredArgsConstructor(access = AccessLevel.PRIVATE, staticName = "create")
public class BungeeCommandSender implements ProxyContext {

    private final ProxyServer proxy;
    private final CommandSender sender;

    @Override
    public String getName() {
        return sender.getName();
    }

    @Override
    public void sendMessage(String message) {
        // fromLegacyText splits the string into components, so legacy formatting codes in the
        // message are applied rather than shown literally.
        sender.sendMessage(TextComponent.fromLegacyText(message));
    }

    @Override
    public void dispatchCommand2(String command) {
        // commands are dispatched without their leading slash
        if (command.length() >= 2 && command.charAt(0) == '/')
            command = command.substring(1);
        // So "/login pw" is dispatched as "login pw", while a lone "/" fails the length check and
        // is dispatched unchanged.
        proxy.getPluginManager().dispatchCommand(sender, command);
    }

    @Override
    public boolean hasPermission(String permission) {
        return sender.hasPermission(permission);
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T> T getSender() {
        // Unchecked cast: the caller chooses T, and a wrong choice fails with a ClassCastException
        // where the result is used, not here.
        return (T) sender;
    }
}
