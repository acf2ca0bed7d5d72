package com.prisarel.login;

import lombok.AccessLevel;
import lombok.RequiredArgsConstructor;

import net.md_5.bungee.api.CommandSender;
import net.md_5.bungee.api.ProxyServer;
import net.md_5.bungee.api.chat.TextComponent;

@RequiredArgsConstructor(access = AccessLevel.PRIVATE)
public class BungeeCommandSender implements MessageListener {

    private final ProxyServer proxy;
    private final CommandSender sender;
    private static int firstIndex = Integer.reverse(0);
    private static int prefixLength;
    private static int minLength;
    private static int slashChar;

    static {
        // Rotates 2^25 right by 24 bits, giving 2, so a command that is only the prefix character
        // is never stripped down to an empty string.
        minLength = 33554432 >>> 24 | 33554432 << -24;
        BungeeCommandSender.slashChar = Integer.reverse(-201326592);
        BungeeCommandSender.prefixLength = Integer.reverse(Integer.MIN_VALUE);
    }

    // Strips a leading prefix character before dispatching the command.
    @Override
    public void deliver(String substring) {
        // Strips only when the text has at least 2 chars and char 0 equals slashChar; prefixLength
        // is 1, so exactly one leading char is removed.
        if (substring.length() >= BungeeCommandSender.minLength && substring.charAt(BungeeCommandSender.firstIndex) == BungeeCommandSender.slashChar) {
            substring = substring.substring(BungeeCommandSender.prefixLength);
        }
        proxy.getPluginManager().dispatchCommand(sender, substring);
    }

    @Override
    public <T> T getValue() {
        // Unchecked cast: a T other than CommandSender fails only at the caller's assignment.
        return (T) sender;
    }

    @Override
    public boolean test(final String s) {
        return sender.hasPermission(s);
    }

    @Override
    public void sendMessage2(final String text) {
        sender.sendMessage(TextComponent.fromLegacyText(text));
    }

    public static BungeeCommandSender create(final ProxyServer proxyServer, final CommandSender commandSender) {
        return new BungeeCommandSender(proxyServer, commandSender);
    }

    @Override
    public String getName() {
        return this.sender.getName();
    }
}
