/*
 * Base class for commands. Each command keeps fixed metadata set in its constructor. execute first
 * works out the caller's Edition and stores it in the shared status field, then hands control to
 * the subclass's doExecute. isThreadSafe reads status, so its answer reflects the latest caller.
 */
package com.prisarel.login;

import lombok.Getter;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@Getter
public abstract class AbstractCommand {
    protected LoginContext plugin;
    private final String name;
    private final String permission;
    private final boolean playerOnly;
    private final boolean async;
    private final boolean hidden;
    protected Edition status;
    private final List<String> aliases;

    public AbstractCommand(LoginContext plugin, String name, String permission, boolean playerOnly, boolean async, boolean hidden, String... aliases) {
        this.plugin = plugin;
        this.name = name;
        this.permission = permission;
        this.playerOnly = playerOnly;
        this.async = async;
        this.hidden = hidden;
        // With no aliases this is an immutable empty list. Otherwise Arrays.asList wraps the
        // varargs array, so the list is fixed-size.
        this.aliases = aliases.length == 0 ? Collections.emptyList() : Arrays.asList(aliases);
    }

    /**
     * Shorthand constructor that leaves hidden false.
     */
    public AbstractCommand(LoginContext plugin, String name, String permission, boolean playerOnly, boolean async, String... aliases) {
        this(plugin, name, permission, playerOnly, async, false, aliases);
    }

    public void execute(CommandSender2 cs, String[] args) {
        // A LoginPlayer gets the edition stored in its task-manager data, and any other sender
        // gets the default edition. This must run before doExecute so that subclasses and
        // isThreadSafe see the current value.
        this.status = cs instanceof LoginPlayer ? this.plugin.getTaskManager().getPlayerData((LoginPlayer) cs).getEdition() : MessageSender.getDefaultEdition();
        doExecute(cs, args);
    }

    protected abstract void doExecute(CommandSender2 cs, String[] args);

    protected boolean isThreadSafe() {
        // FLAG_B is 1 and FLAG_C is 0. So this returns true for PRIMARY or SECONDARY and false
        // otherwise, including a null status before any execute.
        return status != Edition.PRIMARY && status != Edition.SECONDARY ? (FLAG_C & 1) != 0 : (FLAG_B & 1) != 0;
    }

    protected List<String> tabComplete(CommandSender2 cs, String alias, String[] args) {
        // By default this returns null, meaning no completions.
        return null;
    }

    /**
     * Int shifts use only the low five bits of the distance. 16 >>> 4 is 1 and 16 << 28 overflows
     * to 0, giving 1.
     */
    private static int FLAG_B = 16 >>> 68 | 16 << -68;

    private static int FLAG_C = Integer.reverse(0);
}
