/*
 * Base for plugin commands that holds a command's fixed settings (name, permission, login-time
 * use, a flag and its argument list) and routes each call through execute. execute records the
 * sender's locale state and then passes control to the subclass's handle. Players get the state
 * stored with their user entry. Other senders get the messenger default.
 */
package com.prisarel.login;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import lombok.Getter;

public abstract class BaseCommand {

    private static int trueBit = Integer.reverse(Integer.MIN_VALUE);
    private final List<String> arguments;
    protected final PluginContext mode = PluginContext.DEFAULT;
    protected PluginHost2 plugin;
    private final boolean enabledInLogin;
    private final String permission;
    @Getter
    private final String name;
    private static int falseBit = Integer.reverse(0);
    private final boolean flag;
    protected LocaleMessages state;

    public BaseCommand(final PluginHost2 plugin, final String name, final String permission,
                       final boolean enabledInLogin, final boolean flag, final String... arguments) {
        super();
        this.plugin = plugin;
        this.name = name;
        this.permission = permission;
        this.enabledInLogin = enabledInLogin;
        this.flag = flag;
        // Empty varargs map to a shared immutable empty list. Otherwise Arrays.asList wraps the
        // array as a fixed-size list.
        this.arguments = arguments.length == 0 ? Collections.emptyList() :
                Arrays.asList(arguments);
    }

    public boolean isEnabledInLogin() {
        return this.enabledInLogin;
    }

    public PluginContext getMode() {
        return this.mode;
    }

    public void execute(final CommandSender3 sender, final String[] args) {
        // This must run before handle, because hasFlaggedState and getState read the state set
        // here, and each call overwrites it.
        this.state = sender instanceof Player2 ? this.plugin.getUsers()
                .getUser(((Player2) sender)).getState() : Messenger2.getDefaultState();
        this.handle(sender, args);
    }

    protected abstract void handle(CommandSender3 sender, String[] args);

    protected boolean hasFlaggedState() {
        // The result is the lowest bit of trueBit when the state is either flagged constant, and
        // the lowest bit of falseBit otherwise.
        if (this.state == LocaleMessages.FLAGGED_PRIMARY || this.state == LocaleMessages.FLAGGED_SECONDARY) {
            return (BaseCommand.trueBit & 1) != 0;
        }

        return (BaseCommand.falseBit & 1) != 0;
    }

    /**
     * Returns null unless a subclass overrides it.
     */
    protected List<String> buildArguments(final CommandSender3 sender, final String label, final String[] args) {
        return null;
    }

    public List<String> getArguments() {
        return this.arguments;
    }

    public PluginHost2 getPlugin() {
        return this.plugin;
    }

    public LocaleMessages getState() {
        return this.state;
    }

    public String getPermission() {
        return this.permission;
    }

    public boolean hasFlag() {
        return this.flag;
    }
}
