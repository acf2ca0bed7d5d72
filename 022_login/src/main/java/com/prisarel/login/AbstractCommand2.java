/*
 * Base for commands. Each subclass supplies execute, and callers go through dispatch, which
 * records the sender's type and then runs execute. The type is kept in an instance field, so
 * hasFlag and getSenderType reflect the most recent dispatch on this object. hasFlag is true only
 * for the two flagged sender types. Name, usage, sender restrictions, visibility and aliases are
 * fixed when the command is constructed.
 */
package com.prisarel.login;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@SuppressWarnings("all")
public abstract class AbstractCommand2 {

    /**
     * Integer.reverse(0) is 0, so the shorter constructor always passes hidden as false.
     */
    private static int enabledFlag;

    static {
        //noinspection ConstantValue
        enabledFlag = Integer.reverse(0);
    }

    /**
     * Reversing the sign bit moves it to bit 0, giving 1. So hasFlag returns true for either
     * flagged sender type.
     */
    private static int defaultFlags = Integer.reverse(Integer.MIN_VALUE);
    /**
     * Both shifts of 0 are 0, so hasFlag returns false for every other sender type, including a
     * null type.
     */
    private static int fallbackFlags = 0 >>> 86 | 0 << -86;

    private final String name;
    private final String usage;
    private final boolean playerOnly;
    private final boolean consoleAllowed;
    private final boolean hidden;
    private final List<String> aliases;

    protected BackupFolder context;
    protected AuthMessageParser senderType;

    public BackupFolder getContext() {
        return this.context;
    }

    protected abstract void execute(CommandSender3 sender, String[] args);

    public String getUsage() {
        return this.usage;
    }

    public boolean isHidden() {
        return this.hidden;
    }

    public boolean isConsoleAllowed() {
        return this.consoleAllowed;
    }

    /**
     * Returns null to offer no suggestions; subclasses override this to complete arguments.
     */
    protected List<String> tabComplete(CommandSender3 sender, String alias, String[] args) {
        return null;
    }

    public List<String> getAliases() {
        return this.aliases;
    }

    public AbstractCommand2(BackupFolder context, String name, String usage, boolean playerOnly, boolean consoleAllowed, String... aliases) {
        this(context, name, usage, playerOnly, consoleAllowed, (enabledFlag != 0), aliases);
    }

    public void dispatch(CommandSender3 sender, String[] args) {
        // A player gets the type the player manager holds for them; any other sender gets
        // Messenger2's default type. This runs before execute so the subclass reads the current
        // sender's type, not the previous one's.
        this.senderType = (sender instanceof LoginPlayer) ? this.context.getPlayerManager().getPlayer((LoginPlayer) sender).getType() : Messenger2.getDefaultType();
        execute(sender, args);
    }

    protected boolean hasFlag() {
        if (this.senderType == AuthMessageParser.FLAGGED_PRIMARY) return (defaultFlags & 0x1) != 0;
        if (this.senderType == AuthMessageParser.FLAGGED_SECONDARY) return (defaultFlags & 0x1) != 0;
        return (fallbackFlags & 0x1) != 0;
    }

    public boolean isPlayerOnly() {
        return this.playerOnly;
    }

    public String getName() {
        return this.name;
    }

    public AbstractCommand2(BackupFolder context, String name, String usage, boolean playerOnly, boolean consoleAllowed, boolean hidden, String... aliases) {
        this.context = context;
        this.name = name;
        this.usage = usage;
        this.playerOnly = playerOnly;
        this.consoleAllowed = consoleAllowed;
        this.hidden = hidden;
        // An empty alias array becomes an immutable empty list. Otherwise the list is a fixed-size
        // view backed by the varargs array.
        this.aliases = (aliases.length == 0) ? Collections.emptyList() : Arrays.asList(aliases);
    }

    public AuthMessageParser getSenderType() {
        return this.senderType;
    }
}
