/*
 * Gives plugin commands a shared base that keeps each command's label, aliases, enabled flag and
 * console setting, and adds every new command to a static list. dispatch works out the sender's
 * mode, stores it in the instance, then runs the subclass's execute. isAllowed and getState read
 * that stored mode.
 */
package com.prisarel.login;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.bukkit.entity.Player;

public abstract class BukkitCommandBase {

    protected PlayerMode state;
    protected nLogin plugin;

    /**
     * Combined once in the static initializer to derive activeFlags and defaultFlags.
     */
    static int[] flagParts = new int[4];
    static int activeFlags;
    static int defaultFlags;

    /**
     * Each constructor call appends here, and the shown code never removes entries.
     */
    static List<BukkitCommandBase> allCmds = new ArrayList<>();

    static {
        flagParts[0] = 100 + 73 - 85 + 40;
        flagParts[1] = 0x5b ^ 0x37 ^ (0x99 ^ 0x92);
        flagParts[2] = -StringDecoder7.A("\u019b", (byte) 126, 65).length();
        flagParts[3] = (0x34 ^ 0x28) & ~(0x34 ^ 0x28);
        // flags used by isAllowed(): activeFlags for the ACTIVE state, defaultFlags otherwise
        activeFlags = (flagParts[0] >>> flagParts[1] | flagParts[0] << -flagParts[1]) & flagParts[2];
        defaultFlags = Integer.reverse(flagParts[3]);
    }

    final String label;
    final List<String> aliases;
    final boolean enabled;
    final boolean allowConsole;
    final String name;

    public BukkitCommandBase(nLogin plugin, String name, String label, List<String> aliases, boolean enabled, boolean allowConsole) {
        this.plugin = plugin;
        this.name = name;
        this.label = label;
        // A null alias list becomes an empty list, so getAliases never returns null.
        this.aliases = aliases != null ? aliases : Collections.emptyList();
        this.enabled = enabled;
        this.allowConsole = allowConsole;
        allCmds.add(this);
    }

    protected abstract void execute(Nameable sender, String[] args);

    protected List<String> tabComplete(Nameable sender, String alias, String[] args) {
        return null;
    }

    public List<String> getAliases() {
        return aliases;
    }

    public boolean isEnabled() {
        return enabled;
    }

    /**
     * Only the lowest bit of the chosen flag word counts. Any state other than ACTIVE, including
     * null before the first dispatch, uses defaultFlags.
     */
    protected boolean isAllowed() {
        int flags = state == PlayerMode.ACTIVE ? activeFlags : defaultFlags;
        return (flags & 1) != 0;
    }

    public String getName() {
        return name;
    }

    public String getLabel() {
        return label;
    }

    public nLogin getPlugin() {
        return plugin;
    }

    public boolean isAllowConsole() {
        return allowConsole;
    }

    public PlayerMode getState() {
        return state;
    }

    public void dispatch(Nameable sender, String[] args) {
        // Players take the status of their session, and other senders take DebugFlags.current().
        // The mode is stored before execute so that code running inside execute sees it.
        PlayerMode state = sender instanceof Player ? AccountManager.getSession(sender.getName()).getStatus() : DebugFlags.current();
        this.state = state;
        execute(sender, args);
    }
}
