/*
 * Adapts the BungeeCord console to MessageCallback, forwarding name lookups, permission checks and
 * messages through one shared instance.
 */
package com.prisarel.login;

import net.md_5.bungee.BungeeCord;
import net.md_5.bungee.api.chat.TextComponent;
import net.md_5.bungee.command.ConsoleCommandSender;

public class ConsoleSender implements MessageCallback {

    /**
     * Built during class loading, so BungeeCord.getInstance() must already be set up when this
     * class is first touched.
     */
    static final ConsoleSender consoleInstance = new ConsoleSender((ConsoleCommandSender) BungeeCord.getInstance().getConsole());

    final ConsoleCommandSender console;

    public ConsoleSender(ConsoleCommandSender console) {
        this.console = console;
    }

    @Override
    public void onMessage(String s) {
        // This callback always throws, so callers must use sendMessage instead.
        throw new UnsupportedOperationException();
    }

    @Override
    public <T> T original() {
        // Unchecked cast: the caller's chosen type must fit ConsoleCommandSender, or a
        // ClassCastException appears where the result is used.
        return (T) console;
    }

    @Override
    public String getName() {
        return console.getName();
    }

    public static ConsoleSender getInstance() {
        return consoleInstance;
    }

    @Override
    public void sendMessage(String message) {
        // Legacy color codes are converted to components before sending.
        console.sendMessage(TextComponent.fromLegacyText(message));
    }

    @Override
    public boolean hasPermission(String permission) {
        return console.hasPermission(permission);
    }
}
