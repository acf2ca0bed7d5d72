package com.prisarel.login;

import net.md_5.bungee.BungeeCord;
import net.md_5.bungee.api.chat.TextComponent;
import net.md_5.bungee.command.ConsoleCommandSender;

public class ConsoleSender2 implements SettingsSource {

    /**
     * Created during class initialization, so the proxy console must already be available then.
     */
    private final static ConsoleSender2 instance = new ConsoleSender2((ConsoleCommandSender) BungeeCord.getInstance().getConsole());

    @Override
    public boolean hasPermission(String permission) {
        return console.hasPermission(permission);
    }

    @Override
    public void sendMessage(String message) {
        // Legacy colour codes in message are turned into components.
        console.sendMessage(TextComponent.fromLegacyText(message));
    }

    @Override
    public String getName() {
        return console.getName();
    }

    private final ConsoleCommandSender console;

    public ConsoleSender2(ConsoleCommandSender console) {
        this.console = console;
    }

    public static ConsoleSender2 getInstance() {
        return instance;
    }

    @Override
    public <T> T original() {
        return (T) console;
    }
}
