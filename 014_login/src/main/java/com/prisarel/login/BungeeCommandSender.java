package com.prisarel.login;

import net.md_5.bungee.api.CommandSender;
import net.md_5.bungee.api.ProxyServer;
import net.md_5.bungee.api.chat.TextComponent;

public class BungeeCommandSender implements CommandSenderAdapter {

    public static BungeeCommandSender of(ProxyServer proxy, CommandSender sender) {
        return new BungeeCommandSender(proxy, sender);
    }

    private final ProxyServer proxy;
    private final CommandSender sender;

    private BungeeCommandSender(ProxyServer proxy, CommandSender sender) {
        this.proxy = proxy;
        this.sender = sender;
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T> T getSender() {
        return (T) sender;
    }

    @Override
    public String getName() {
        return sender.getName();
    }

    @Override
    public void dispatchCommand2(String content) {
        // Drops the leading prefix character before dispatching
        if (content.length() >= minLength && content.charAt(prefixIndex) == commandPrefix) {
            content = content.substring(prefixLength);
        }
        proxy.getPluginManager().dispatchCommand(sender, content);
    }

    @Override
    public void sendMessage(String message) {
        sender.sendMessage(TextComponent.fromLegacyText(message));
    }

    @Override
    public boolean hasPermission(String permission) {
        return sender.hasPermission(permission);
    }

    private static int minLength = 16 >>> 163 | 16 << ~163 + 1;
    private static int prefixIndex;
    private static int commandPrefix;
    private static int prefixLength;

    static {
        prefixIndex = Integer.reverse(0);
        commandPrefix = 188 >>> 66 | 188 << -66;
        prefixLength = 8192 >>> 237 | 8192 << -237;
    }
}
