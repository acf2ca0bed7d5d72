package com.prisarel.login;

import com.prisarel.login.bukkit.nLoginBukkit;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.entity.Player;

public abstract class BaseCommand {

    /**
     * Every constructed command adds itself here. Nothing in this class removes entries, so the
     * list grows with each new instance.
     */
    static List<BaseCommand> registry = new ArrayList<>();

    private final String name;
    private final String permission;
    private final List<String> aliases;
    private final boolean allowConsole;
    private final boolean playerOnly;

    protected nLoginBukkit plugin;

    protected LoginMode language;


    public BaseCommand(nLoginBukkit plugin, String name,
                       String permission,
                       List<String> aliases,
                       boolean allowConsole,
                       boolean playerOnly) {
        this.plugin = plugin;
        this.name = name;
        this.permission = permission;
        this.aliases = aliases;
        this.allowConsole = allowConsole;
        this.playerOnly = playerOnly;
        BaseCommand.registry.add(this);
    }

    public String getName() {
        return this.name;
    }

    public String getPermission() {
        return this.permission;
    }

    public List<String> getAliases() {
        return this.aliases;
    }

    public boolean getAllowConsole() {
        return this.allowConsole;
    }

    public boolean getPlayerOnly() {
        return this.playerOnly;
    }

    public nLoginBukkit getPlugin2() {
        return this.plugin;
    }

    /**
     * Sets the language before execute runs, so subclasses can read getLanguage() for this call.
     * Players get the mode of their cached account, found by sender name. Any other sender gets
     * the global mode.
     */
    public void run(MessageSenderCommand sendertab, String[] command) {

        LoginMode loginMode;
        if (toBoolean(sendertab instanceof Player ? 1 : 0)) {
            loginMode = AccountCache.getAccount(sendertab.getName()).getMode();
        } else {
            loginMode = LoginMessages.getMode();
        }
        // This is one instance field shared by all calls, so it holds the mode of whoever ran the
        // command last.
        this.language = loginMode;
        this.execute(sendertab, command);
    }

    protected abstract void execute(MessageSenderCommand sender, String[] args);

    public LoginMode getLanguage() {
        return this.language;
    }

    private static boolean toBoolean(int n) {
        return n != 0;
    }
}
