/*
 * Adapts a BungeeCord CommandSender to CommandBridge. Name and permission checks go to the sender,
 * messages are parsed as legacy formatted text, and commands are dispatched through the proxy's
 * plugin manager as that sender.
 */
package com.prisarel.login;

import lombok.RequiredArgsConstructor;

import net.md_5.bungee.api.CommandSender;
import net.md_5.bungee.api.ProxyServer;
import net.md_5.bungee.api.chat.TextComponent;

/**
 * Lombok generates a static wrap(proxy, sender) factory that takes the final fields in declaration
 * order.
 */
@RequiredArgsConstructor(staticName = "wrap")
public class ProxySenderAdapter implements CommandBridge {

    private final ProxyServer proxy;
    private final CommandSender sender;

    @Override
    public String getName() {
        return sender.getName();
    }

    @Override
    public void execute(String command) {
        // Drop a leading slash before dispatching
        if (command.length() >= 2 && command.charAt(0) == '/') {
            command = command.substring(1);
        }
        proxy.getPluginManager().dispatchCommand(sender, command);
    }

    @Override
    public boolean hasPermission(String permission) {
        return sender.hasPermission(permission);
    }

    @Override
    public void sendRaw(String message) {
        sender.sendMessage(TextComponent.fromLegacyText(message));
    }

    @Override
    public <T> T unwrap() {
        // The cast is unchecked, so a caller expecting the wrong type fails with
        // ClassCastException at its own assignment.
        return (T) sender;
    }

}
