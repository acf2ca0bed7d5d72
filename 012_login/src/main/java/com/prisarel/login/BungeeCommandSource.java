package com.prisarel.login;

import lombok.AccessLevel;
import lombok.RequiredArgsConstructor;

import net.md_5.bungee.api.CommandSender;
import net.md_5.bungee.api.ProxyServer;
import net.md_5.bungee.api.chat.TextComponent;

@RequiredArgsConstructor(access = AccessLevel.PRIVATE)
public class BungeeCommandSource implements MessageSender2 {
    private static int prefixIndex = 0;
    private static int slashChar = '/';
    private final ProxyServer proxy;
    private final CommandSender sender;
    private static int minCommandLength = 2;
    private static int prefixLength = 1;

    @Override
    public String getName() {
        return sender.getName();
    }

    public static BungeeCommandSource create(ProxyServer proxy, CommandSender sender) {
        return new BungeeCommandSource(proxy, sender);
    }

    @Override
    public void send(String text) {
        if (text.length() >= BungeeCommandSource.minCommandLength && text.charAt(BungeeCommandSource.prefixIndex) == BungeeCommandSource.slashChar) {
            text = text.substring(BungeeCommandSource.prefixLength);
        }
        proxy.getPluginManager().dispatchCommand(sender, text);
    }

    @Override
    public boolean hasPermission(String permission) {
        return sender.hasPermission(permission);
    }

    @Override
    public void sendMessage(String message) {
        sender.sendMessage(TextComponent.fromLegacyText(message));
    }

    @Override
    public <T> T getValue() {
        return (T) sender;
    }

}
