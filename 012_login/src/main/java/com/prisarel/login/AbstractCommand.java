/*
 * Base for commands: the constructor fixes name, usage, console and async flags and aliases, and
 * execute stores the caller's delivery mode in a field before calling the subclass's perform, so
 * isFlagSet answers for that call.
 */
package com.prisarel.login;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import lombok.AccessLevel;
import lombok.Getter;

@Getter
public abstract class AbstractCommand {

    /**
     * Final and set inline, so every command reports AliasEntry.DEFAULT through getCategory.
     */
    @Getter(AccessLevel.NONE)
    protected final AliasEntry category = AliasEntry.DEFAULT;
    protected Player2 plugin;
    private final String name;
    private final String usage;
    @Getter
    private final boolean console;
    @Getter
    private final boolean async;
    @Getter(AccessLevel.NONE)
    private final List<String> aliases;
    private DeliveryMode sender;

    /**
     * ~0xFFFFFFFF is 0 and ~0xFFFFFFFE is 1, so bit 0 is clear in legacyFlags and set in
     * defaultFlags.
     */
    private static int legacyFlags = ~0xFFFFFFFF, defaultFlags = ~0xFFFFFFFE;

    public AbstractCommand(Player2 plugin, String name, String usage, boolean console, boolean async, String... aliases) {
        this.plugin = plugin;
        this.name = name;
        this.usage = usage;
        this.console = console;
        this.async = async;
        // No aliases gives an immutable empty list; otherwise a fixed-size list backed by the
        // varargs array.
        this.aliases = aliases.length == 0 ? Collections.emptyList() : Arrays.asList(aliases);
    }

    // true only when the current delivery mode is one of the two flagged modes
    protected boolean isFlagSet() {
        if (sender != DeliveryMode.FLAGGED && sender != DeliveryMode.FLAGGED_SECONDARY) {
            return (legacyFlags & 0x00000001) != 0;
        } else {
            return (defaultFlags & 0x00000001) != 0;
        }
    }

    public void execute(CommandSender3 sender, String[] params) {
        // Players take the mode of their session; any other sender takes Messenger2's mode.
        this.sender = sender instanceof LoginPlayer ? plugin.getSessions().get(((LoginPlayer) sender)).getDeliveryMode() : Messenger2.getMode();
        perform(sender, params);
    }

    protected abstract void perform(CommandSender3 sender, String[] params);

    /**
     * By default this returns null; subclasses override it to offer suggestions.
     */
    protected List<String> suggest(CommandSender3 sender, String alias, String[] params) {
        return null;
    }

    public List<String> getAliases() {
        return aliases;
    }

    public AliasEntry getCategory() {
        return category;
    }
}
