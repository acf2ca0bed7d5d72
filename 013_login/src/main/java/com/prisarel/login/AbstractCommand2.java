/*
 * Base for commands that keeps each command's fixed metadata and, on every execute call, sets
 * state to a LocaleLookup for the sender before calling the subclass's handle: players get one
 * from the owner's per-player sender, other senders a newly created default.
 */
package com.prisarel.login;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public abstract class AbstractCommand2 {
    private final boolean playerOnly;
    private final boolean consoleAllowed;
    private final String name;
    private final String description;
    private final boolean visible;
    private final List<String> aliases;
    protected EventDispatcher owner;
    protected LocaleLookup state;
    /**
     * Shift distances use only their low five bits and 0 shifted stays 0, so the shorter
     * constructor sets playerOnly false.
     */
    private static int defaultFlag = 0 >>> 139 | 0 << -139;
    /**
     * 173 masks to 13 and -173 to 19, so 8192 >>> 13 is 1 and 8192 << 19 overflows to 0, leaving
     * 1; stateBits below is 0.
     */
    private static int defaultBits = 8192 >>> 173 | 8192 << ~173 + 1;
    private static int stateBits = (0 >>> 142 | 0 << -142) & ~0;

    /**
     * Returns null unless a subclass overrides it to offer completions.
     */
    protected List<String> complete(Messenger2 sender, String label, String[] args) {
        return null;
    }

    public String getDescription() {
        return this.description;
    }

    public boolean getPlayerOnly() {
        return this.playerOnly;
    }

    public boolean getConsoleAllowed() {
        return this.consoleAllowed;
    }

    public EventDispatcher getOwner() {
        return this.owner;
    }

    // Reports whether the current state is one of the two flagged states.
    protected boolean checkFlag() {
        return this.state != LocaleLookup.FLAGGED_PRIMARY && this.state != LocaleLookup.FLAGGED_SECONDARY ? (stateBits & 1) != 0 : (defaultBits & 1) != 0;
    }

    public boolean getVisible() {
        return this.visible;
    }

    public String getName() {
        return this.name;
    }

    public LocaleLookup getState() {
        return this.state;
    }

    public List<String> getAliases() {
        return this.aliases;
    }

    public AbstractCommand2(EventDispatcher owner, String name, String description, boolean visible, boolean consoleAllowed, String... aliases) {
        this(owner, name, description, visible, consoleAllowed, defaultFlag != 0, aliases);
    }

    public AbstractCommand2(EventDispatcher owner, String name, String description, boolean visible, boolean consoleAllowed, boolean playerOnly, String... aliases) {
        this.owner = owner;
        this.name = name;
        this.description = description;
        this.visible = visible;
        this.consoleAllowed = consoleAllowed;
        this.playerOnly = playerOnly;
        // Arrays.asList yields a fixed-size list backed by the varargs array, so adding to the
        // list from getAliases throws.
        this.aliases = aliases.length == 0 ? Collections.emptyList() : Arrays.asList(aliases);
    }

    protected abstract void handle(Messenger2 sender, String[] args);

    public void execute(Messenger2 sender, String[] args) {
        // Set before handle because subclasses read it through getState and checkFlag during
        // handle.
        this.state = sender instanceof PlayerSession ? this.owner.getSender().forPlayer((PlayerSession)sender).getLocaleLookup() : LocaleLookupDefaults.createDefault();
        this.handle(sender, args);
    }
}
