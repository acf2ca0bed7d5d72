/*
 * Holds a command's fixed settings and runs it. execute first picks an AccountHolder mode for the
 * sender, then hands off to the subclass's run. Subclasses supply run and may override
 * tabComplete. hasDefaultFlag reads the mode that execute stored, so it only reflects the current
 * sender after execute.
 */
package com.prisarel.login;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public abstract class BaseCommand {

    private final String name;
    private final String description;
    private final boolean playerOnly;
    private final boolean consoleAllowed;
    private final boolean async;
    private final List<String> aliases;

    /**
     * Integer.reverse gives 0 for these two fields and 1 for flags1, because reversing MIN_VALUE
     * moves its single set bit to bit 0.
     */
    private static int flags0Override = Integer.reverse(0);
    private static int flags0 = Integer.reverse(0);
    private static int flags1 = Integer.reverse(Integer.MIN_VALUE);
    protected PluginContext owner;
    protected AccountHolder mode;

    public BaseCommand(PluginContext owner, String name, String description, boolean playerOnly, boolean consoleAllowed, String... aliases) {
        // flags0Override is 0, so commands built through this constructor are not async.
        this(owner, name, description, playerOnly, consoleAllowed, flags0Override != 0, aliases);
    }

    public BaseCommand(PluginContext owner, String name, String description, boolean playerOnly, boolean consoleAllowed, boolean async, String... aliases) {
        this.owner = owner;
        this.name = name;
        this.description = description;
        this.playerOnly = playerOnly;
        this.consoleAllowed = consoleAllowed;
        this.async = async;
        // With no aliases this is an immutable empty list; otherwise it is a fixed-size list
        // backed by the varargs array.
        this.aliases = aliases.length == 0 ? Collections.emptyList() : Arrays.asList(aliases);
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public boolean getPlayerOnly() {
        return playerOnly;
    }

    public boolean getConsoleAllowed() {
        return consoleAllowed;
    }

    public boolean getAsync() {
        return async;
    }

    public List<String> getAliases() {
        return aliases;
    }

    public PluginContext getOwner() {
        return owner;
    }

    public void execute(CommandContext ctx, String[] args) {
        // A player sender takes its mode from its bridged user's delegate; any other sender gets
        // MessageHelper's default.
        mode = ctx instanceof PlayerSession ? owner.getBridgeHelper().getUser((PlayerSession) ctx).getDelegate() : MessageHelper.getDefault();
        run(ctx, args);
    }

    protected abstract void run(CommandContext ctx, String[] args);

    protected List<String> tabComplete(CommandContext sender, String alias, String[] args) {
        return null;
    }

    public AccountHolder getMode() {
        return mode;
    }

    protected boolean hasDefaultFlag() {
        // PRIMARY and SECONDARY test flags1 (1) and return true; every other mode tests flags0 (0)
        // and returns false.
        return mode != AccountHolder.PRIMARY && mode != AccountHolder.SECONDARY ? (flags0 & 0b1) != 0 : (flags1 & 0b1) != 0;
    }

}
