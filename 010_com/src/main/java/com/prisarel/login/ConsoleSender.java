package com.prisarel.login;

import org.bukkit.Bukkit;
import org.bukkit.command.CommandSender;

public class ConsoleSender implements SettingsSource {

    private final CommandSender sender;
    /**
     * This is built during class initialisation, so the Bukkit server must already exist when the
     * class is first used.
     */
    private static final ConsoleSender console = new ConsoleSender(Bukkit.getServer().getConsoleSender());

    @Override
    public String getName() {
        return this.sender.getName();
    }

    /**
     * Unchecked cast. The caller's target type must fit the wrapped CommandSender, or a
     * ClassCastException is thrown where the result is used.
     */
    @Override
    public <T> T original() {
        return (T)this.sender;
    }

    @Override
    public void sendMessage(String string) {
        this.sender.sendMessage(string);
    }

    public ConsoleSender(CommandSender sender) {
        this.sender = sender;
    }

    @Override
    public boolean hasPermission(String string) {
        return this.sender.hasPermission(string);
    }

    public static ConsoleSender getConsole() {
        return console;
    }
}
