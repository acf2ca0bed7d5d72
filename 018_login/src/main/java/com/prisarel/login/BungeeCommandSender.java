/*
 * Adapts a BungeeCord proxy CommandSender to the LogSink2 interface: permission checks, names and
 * messages go straight to the wrapped sender, and commands run through the proxy's plugin manager
 * as that sender. Lombok generates the static factory wrap(proxy, sender).
 */
package com.prisarel.login;

import lombok.AllArgsConstructor;

import net.md_5.bungee.api.CommandSender;
import net.md_5.bungee.api.ProxyServer;
import net.md_5.bungee.api.chat.TextComponent;

@AllArgsConstructor(staticName = "wrap")
public class BungeeCommandSender implements LogSink2 {

    private final ProxyServer proxy;
    private final CommandSender sender;

    @Override
    public boolean hasPermission(String s) {
        return this.sender.hasPermission(s);
    }

    @Override
    public void sendMessage(String s) {
        // Legacy text with colour codes is converted into chat components before it is sent.
        this.sender.sendMessage(TextComponent.fromLegacyText(s));
    }

    @Override
    public void dispatchCommand(String command) {
        // Strips a leading slash before handing the command to the proxy
        int minCommandLength = 2;
        int indexChar = 0;
        char validChar = '/';
        int skipChar = 1;
        // The slash is removed only when at least one character follows it, so "/help" becomes
        // "help" but a lone "/" is passed on unchanged.
        if (command.length() >= minCommandLength && command.charAt(indexChar) == validChar) command = command.substring(skipChar);
        this.proxy.getPluginManager().dispatchCommand(this.sender, command);
    }

    @Override
    public <T> T unwrap() {
        // The cast is unchecked, so asking for the wrong T fails later, at the caller's
        // assignment.
        return (T) this.sender;
    }

    @Override
    public String getName() {
        return this.sender.getName();
    }
}
