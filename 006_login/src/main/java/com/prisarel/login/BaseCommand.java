/*
 * Base for commands: the constructors fix the name, usage, aliases and the player-only, enabled
 * and async switches, and subclasses implement execute. Callers go through dispatch, which first
 * stores the sender's AuthState in a shared field and then runs execute, so execute and isFlagSet
 * read the current sender's state.
 */
package com.prisarel.login;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public abstract class BaseCommand {
    /**
     * Evaluates to 0, so the shorter constructor always passes async as false.
     */
    private static int defaultFlag = (0 >>> 27 | 0 << -27) & ~0;
    /**
     * Reversing the lone top bit gives 1, while secondaryFlags evaluates to 0.
     */
    private static int primaryFlags = Integer.reverse(Integer.MIN_VALUE);
    private static int secondaryFlags = (0 >>> 182 | 0 << -182) & ~0;
    private final boolean async;
    private final boolean enabled;
    private final String name;
    private final List<String> aliases;
    private final String usage;
    private final boolean playerOnly;
    protected PluginContext plugin;

    protected AuthState state;

    public BaseCommand(PluginContext context, String name, String usage, boolean playerOnly, boolean enabled, String... aliases) {
        this(context, name, usage, playerOnly, enabled, defaultFlag != 0, aliases);
    }

    public BaseCommand(PluginContext context, String name, String usage, boolean playerOnly, boolean enabled, boolean async, String... aliases) {
        this.plugin = context;
        this.name = name;
        this.usage = usage;
        this.playerOnly = playerOnly;
        this.enabled = enabled;
        this.async = async;

        // Zero aliases give an immutable empty list; otherwise the list is a fixed-size view
        // backed by the varargs array.
        this.aliases = aliases.length == 0 ? Collections.emptyList() : Arrays.asList(aliases);
    }

    protected List<String> suggest(CommandSender3 s, String alias, String[] args) {
        // Returns null unless a subclass overrides it.
        return null;
    }

    public boolean isEnabled() {
        return this.enabled;
    }

    public PluginContext getPlugin() {
        return this.plugin;
    }

    public boolean isPlayerOnly() {
        return this.playerOnly;
    }

    public boolean isAsync() {
        return this.async;
    }

    /**
     * Synchronized because state is one shared field, so two senders cannot overwrite each other's
     * state while execute runs.
     */
    public synchronized void dispatch(CommandSender3 s, String[] args) {
        // Players take their own state; any other sender takes the default one
        this.state = s instanceof Player2 ? this.plugin.getStorageProvider().getPlayerData((Player2) s).getSettingsHandler() : LanguageMessages.reload();
        this.execute(s, args);
    }

    protected abstract void execute(CommandSender3 s, String[] args);

    public AuthState getState() {
        return this.state;
    }

    /**
     * With primaryFlags 1 and secondaryFlags 0, this returns true only when state is AUTHENTICATED
     * or REGISTERED.
     */
    protected boolean isFlagSet() {
        return this.state != AuthState.AUTHENTICATED
                && this.state != AuthState.REGISTERED ? (secondaryFlags & 1) != 0 : (primaryFlags & 1) != 0;
    }

    public String getName() {
        return this.name;
    }

    public List<String> getAliases() {
        return this.aliases;
    }

    public String getUsage() {
        return this.usage;
    }
}
