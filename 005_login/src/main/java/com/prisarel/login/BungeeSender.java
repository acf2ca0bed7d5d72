package com.prisarel.login;

import lombok.AccessLevel;
import lombok.RequiredArgsConstructor;

import net.md_5.bungee.api.CommandSender;
import net.md_5.bungee.api.ProxyServer;
import net.md_5.bungee.api.chat.TextComponent;

@RequiredArgsConstructor(access = AccessLevel.PRIVATE)
public class BungeeSender implements AccountStorage {

    private final ProxyServer proxy;

    private final CommandSender sender;

    @Override
    public <T> T getSender() {
        // Unchecked cast: a T that CommandSender can't be assigned to fails with
        // ClassCastException at the caller.
        return (T) sender;
    }

    @Override
    public void reply(String message) {
        // fromLegacyText turns legacy color codes into chat components.
        sender.sendMessage(TextComponent.fromLegacyText(message));
    }

    public static BungeeSender of(ProxyServer proxy, CommandSender commandSender) {
        return new BungeeSender(proxy, commandSender);
    }

    @Override
    public void dispatch(String content) {
        // strip a leading slash before dispatching
        if (content.length() >= 2 && content.charAt(0) == '/') {
            content = content.substring(1);
        }
        proxy.getPluginManager().dispatchCommand(sender, content);
    }

    @Override
    public String getName() {
        return sender.getName();
    }

    @Override
    public boolean checkPermission(String permission) {
        return sender.hasPermission(permission);
    }
}
