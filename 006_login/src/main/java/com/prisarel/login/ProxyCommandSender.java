/*
 * Adapts a proxy CommandSender to CommandSenderAdapter and forwards name, permission checks and
 * messages to the wrapped sender. Before a command is dispatched through the proxy's plugin
 * manager, one leading '/' is removed when the command has at least two characters.
 */
package com.prisarel.login;

import net.md_5.bungee.api.CommandSender;
import net.md_5.bungee.api.ProxyServer;
import net.md_5.bungee.api.chat.TextComponent;

public class ProxyCommandSender
implements CommandSenderAdapter {
    /**
     * The slash-stripping settings are set once in the static initializer: prefixChar '/',
     * minLength 2, prefixCharIndex 0 and substringStart 1.
     */
    private static int prefixChar;
    private static int substringStart;
    private static int minLength;
    private static int prefixCharIndex;
    private final ProxyServer proxy;
    private final CommandSender sender;
    
    @Override
    public void dispatchCommand2(String command) {
        // "/login" becomes "login", while "/" alone (length 1) and "login" pass through unchanged.
        // The length check also prevents charAt(0) on an empty string.
        if (command.length() >= minLength && command.charAt(prefixCharIndex) == prefixChar) {
            command = command.substring(substringStart);
        }
        this.proxy.getPluginManager().dispatchCommand(this.sender, command);
    }
    
    private ProxyCommandSender(ProxyServer proxy, CommandSender sender) {
        this.proxy = proxy;
        this.sender = sender;
    }
    
    public static ProxyCommandSender of(ProxyServer proxy, CommandSender sender) {
        return new ProxyCommandSender(proxy, sender);
    }
    
    @Override
    public <T> T unwrap() {
        // Unchecked cast: a caller expecting a type other than the wrapped sender gets a
        // ClassCastException at its assignment.
        return (T)this.sender;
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
    public void sendMessage(String message) {
        // Legacy formatted text is converted into chat components before sending.
        this.sender.sendMessage(TextComponent.fromLegacyText(message));
    }

    static {
        minLength = 2;
        prefixCharIndex = 0;
        prefixChar = '/';
        substringStart = 1;
    }
}
