/*
 * Adapts a BungeeCord CommandSender, together with the proxy it belongs to, to the CommandSender2
 * interface. Messages are converted from legacy colour-coded text, commands are dispatched through
 * the proxy's plugin manager as that sender, and name and permission checks are forwarded.
 */
package com.prisarel.login;

import net.md_5.bungee.api.CommandSender;
import net.md_5.bungee.api.ProxyServer;
import net.md_5.bungee.api.chat.TextComponent;

public class ConsoleWrapper implements CommandSender2 {

    private final ProxyServer proxy;
    private final CommandSender sender;

    @Override
    public void sendMessage(String message) {
        this.sender.sendMessage(TextComponent.fromLegacyText(message));
    }

    public static ConsoleWrapper of(ProxyServer proxy, CommandSender sender) {
        return new ConsoleWrapper(proxy, sender);
    }

    @Override
    public void dispatchCommand2(String command) {
        // Strip a leading slash before dispatching
        if (command.length() >= 2 && command.charAt(0) == '/') {
            command = command.substring(1);
        }

        this.proxy.getPluginManager().dispatchCommand(this.sender, command);
    }

    private ConsoleWrapper(ProxyServer proxy, CommandSender sender) {
        this.proxy = proxy;
        this.sender = sender;
    }

    @Override
    public String getName() {
        return this.sender.getName();
    }

    @Override
    public boolean hasPermission(String permission) {
        return this.sender.hasPermission(permission);
    }

    @Override
    public <T> T getHandle() {
        return (T) this.sender;
    }

}
