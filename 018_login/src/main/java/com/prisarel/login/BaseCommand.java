/*
 * Abstract base for login commands, holding each command's name, description, aliases and flags
 * for player-only, hidden and visible use. Callers enter through execute, which first stores the
 * sender's ConfigSource in the shared state field and then calls the subclass's run. Code in run,
 * including isAsyncState, therefore reads the state of the current sender, and a later execute on
 * the same instance overwrites it.
 */
package com.prisarel.login;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public abstract class BaseCommand {

    private final String name;
    private final String description;
    private final boolean playerOnly;
    private final boolean hidden;
    private final boolean visible;
    protected AuthPlugin plugin;
    protected ConfigSource state;
    private final List<String> aliases;

    /**
     * Reversing MIN_VALUE, whose only set bit is the top one, gives 1, and reversing 0 gives 0, so
     * bit 0 of these two fields acts as true and false in isAsyncState.
     */
    private static int asyncFlagTrue = Integer.reverse(Integer.MIN_VALUE);
    /**
     * Every shift and mask here works on 0, so the value is 0, and the shorter constructor passes
     * visible as false.
     */
    private static int defaultVisible = (0 >>> 11 | 0 << -11) & ~0;
    private static int asyncFlagFalse = Integer.reverse(0);

    public boolean isVisible() {
        return visible;
    }

    public ConfigSource getState() {
        return state;
    }

    public AuthPlugin getPlugin() {
        return plugin;
    }

    /**
     * Subclasses override this to offer completions; the default returns null rather than an empty
     * list.
     */
    protected List<String> complete(CommandSender2 sender, String label, String[] args) {
        return null;
    }

    public BaseCommand(AuthPlugin plugin, String name, String description, boolean playerOnly, boolean hidden, String... aliases) {
        this(plugin, name, description, playerOnly, hidden, defaultVisible != 0, aliases);
    }

    public BaseCommand(AuthPlugin plugin, String name, String description, boolean playerOnly, boolean hidden, boolean visible, String... aliases) {
        this.plugin = plugin;
        this.name = name;
        this.description = description;
        this.playerOnly = playerOnly;
        this.hidden = hidden;
        this.visible = visible;
        // A call with no aliases gets the immutable empty list; otherwise Arrays.asList gives a
        // fixed-size list backed by the varargs array.
        this.aliases = aliases.length == 0 ? Collections.emptyList() : Arrays.asList(aliases);
    }

    public List<String> getAliases() {
        return aliases;
    }

    protected abstract void run(CommandSender2 sender, String[] args);

    protected boolean isAsyncState() {
        // True only when state is ASYNC_PRIMARY or ASYNC_SECONDARY; any other state, including
        // null before the first execute, gives false.
        return state != ConfigSource.ASYNC_PRIMARY && state != ConfigSource.ASYNC_SECONDARY ? (asyncFlagFalse & 1) != 0 : (asyncFlagTrue & 1) != 0;
    }

    public String getName() {
        return name;
    }

    public void execute(CommandSender2 sender, String[] args) {
        // This must run before run so that subclasses see this sender's state: a Player2 gets the
        // state from its player data, and any other sender gets CommandRunner's default.
        state = sender instanceof Player2 ? plugin.getPlayerManager().getPlayerData((Player2) sender).getState() : CommandRunner.getDefaultState();
        run(sender, args);
    }

    public boolean isHidden() {
        return hidden;
    }

    public String getDescription() {
        return description;
    }

    public boolean isPlayerOnly() {
        return playerOnly;
    }
}
