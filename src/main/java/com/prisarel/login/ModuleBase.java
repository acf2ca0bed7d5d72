package com.prisarel.login;

/**
 * The task of one of the two entries that AuthModeCommand lists apart from the import sources,
 * PRIMARY and SECONDARY: it switches the server to that mode (CallSiteTable.getAuthMode, read from
 * the plugin's configuration at the start). No part of the first commit declares it in this
 * form (017's ModuleBase is another class); written from its callers: its 015 subclasses
 * (NLoginCommand, SessionCommand, …) hand it the plugin, their entry and the two AuthModes, the
 * mode switched to first, the mode switched from second (PRIMARY before SECONDARY for the entry
 * PRIMARY); AuthModeCommand refuses an entry whose mode is in force already and runs its task
 * through execute. Its work is the store of the new mode: CallSiteTable's, and the plugin's
 * configuration under the mode's key (hidden text, as CallSiteTable holds it).
 */
public abstract class ModuleBase extends AbstractPluginTask {

    /** The mode this task switches the server to. */
    protected final AuthMode mode;
    /** The mode it switches the server from. */
    protected final AuthMode previous;

    protected ModuleBase(nLogin plugin, LoginConstants3 source, AuthMode mode, AuthMode previous) {
        super(plugin, source);
        this.mode = mode;
        this.previous = previous;
    }

    /** For the subclasses that declare no constructor: no entry and no modes. */
    protected ModuleBase() {
        this.mode = null;
        this.previous = null;
    }

    /** Pending while the server is in the mode this task switches from (no folder to read). */
    @Override
    public boolean hasData() {
        return CallSiteTable.getAuthMode() == previous;
    }

    /** Puts the server in this task's mode and stores it in the plugin's configuration. */
    @Override
    protected void execute(Nameable sender) {
        CallSiteTable.authMode = mode;
        plugin.getTasks().putValue(CallSiteTable.AUTH_MODE_KEY, mode.name().toLowerCase());
        dispatchTask(plugin, sender);
    }
}
