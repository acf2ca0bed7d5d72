/*
 * Adapts a proxy CommandSender to the CommandSender3 interface, created through the static
 * of(proxy, sender) factory. Names, permission checks and messages go straight to the wrapped
 * sender, and commands run through the proxy's plugin manager on that sender's behalf.
 */
package com.prisarel.login;

import lombok.RequiredArgsConstructor;

import net.md_5.bungee.api.CommandSender;
import net.md_5.bungee.api.ProxyServer;
import net.md_5.bungee.api.chat.TextComponent;

@RequiredArgsConstructor(staticName = "of")
public class CommandSenderWrapper implements CommandSender3 {

    private final ProxyServer proxy;
    private final CommandSender sender;

    @Override
    public String getName() {
        return sender.getName();
    }

    @Override
    public void sendMessage(String message) {
        sender.sendMessage(TextComponent.fromLegacyText(message));
    }

    @Override
    public <T> T unwrap() {
        // Unchecked cast: asking for a type the sender is not fails with ClassCastException at the
        // caller's assignment.
        return (T) sender;
    }

    @Override
    public void dispatchCommand2(String command) {
        // minLength is 2 and zeroIndex 0, so one leading slash is dropped only when text follows
        // it: "/login x" becomes "login x", while a lone "/" is passed on unchanged.
        if (command.length() >= minLength && command.charAt(zeroIndex) == slashChar)
            command = command.substring(spaceOffset);

        proxy.getPluginManager().dispatchCommand(sender, command);
    }

    @Override
    public boolean checkPermission(String permission) {
        return sender.hasPermission(permission);
    }

    private static int minLength = Integer.reverse(1073741824);
    private static int zeroIndex = ((0 >>> 164) | (0 << 164));
    private static int slashChar = '/';
    private static int spaceOffset = 1;
}
