/*
 * Adapts a BungeeCord CommandSender to MessageSender: name and permission checks go straight to
 * the wrapped sender, messages are converted with TextComponent.fromLegacyText, and commands run
 * through the proxy's plugin manager as that sender.
 */
package com.prisarel.login;

import net.md_5.bungee.api.CommandSender;
import net.md_5.bungee.api.ProxyServer;
import net.md_5.bungee.api.chat.TextComponent;

public class ProxyCommandSender implements MessageSender {
    private final ProxyServer proxy;
    private final CommandSender sender;
    private static int prefixChar;
    /**
     * Reversing 2^30 gives 2, the shortest command that send will strip.
     */
    private static int minLength = Integer.reverse(1073741824);
    private static int prefixLength;
    private static int firstIndex = 0 >>> 86 | 0 << ~86 + 1;

    static {
        prefixChar = Integer.reverse(-201326592);
        // Rotating 4096 (2^12) right by 12 gives 1, and & ~0 keeps it, so one character is
        // removed.
        prefixLength = (4096 >>> 108 | 4096 << -108) & ~0;
    }

    @Override
    public String getName() {
        return this.sender.getName();
    }

    @Override
    public <T> T supply() {
        // Unchecked cast: the caller picks T, and a wrong type fails with ClassCastException where
        // the result is used.
        return (T)this.sender;
    }

    @Override
    public boolean hasPermission(String permission) {
        return this.sender.hasPermission(permission);
    }

    private ProxyCommandSender(ProxyServer proxy, CommandSender sender) {
        this.proxy = proxy;
        this.sender = sender;
    }

    @Override
    public void sendMessage(String message) {
        this.sender.sendMessage(TextComponent.fromLegacyText(message));
    }

    public static ProxyCommandSender create(ProxyServer proxy, CommandSender sender) {
        return new ProxyCommandSender(proxy, sender);
    }

    // Strips a leading prefix character before dispatching the command.
    @Override
    public void send(String command) {
        // firstIndex is 0, so a command of at least 2 characters that starts with prefixChar loses
        // its first character; a one-character command is passed on unchanged.
        if (command.length() >= minLength && command.charAt(firstIndex) == prefixChar) {
            command = command.substring(prefixLength);
        }
        this.proxy.getPluginManager().dispatchCommand(this.sender, command);
    }

}
