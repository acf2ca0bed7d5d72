/*
 * Base for commands: run stores the caller's platform in the sender field before calling the
 * subclass's execute, so isFlagSet used during execution sees it. Lombok generates getters for the
 * fixed name, usage, flags and aliases.
 */
package com.prisarel.login;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import lombok.Getter;

@Getter
public abstract class BaseCommand {

    /**
     * Shift counts are taken mod 32, so this evaluates to 1 (2^24 >>> 24 is 1, and 2^24 << 8
     * overflows to 0); alternateFlags evaluates to 0 the same way.
     */
    private static int defaultFlags = (16777216 >>> 152 | 16777216 << ~152 + 1) & ~0;
    private static int alternateFlags = (0 >>> 238 | 0 << -238) & -1;

    protected AuthContext plugin;
    private final String name;
    private final boolean playerOnly, hidden;
    private final String usage;

    private final List<String> aliases;

    protected final AuthMode defaultPermission = AuthMode.DEFAULT;
    protected Platform sender;

    public BaseCommand(AuthContext plugin, String name, String usage, boolean playerOnly, boolean hidden, String... aliases) {
        this.plugin = plugin;
        this.name = name;
        this.usage = usage;
        this.playerOnly = playerOnly;
        this.hidden = hidden;
        // Empty varargs give an immutable empty list; otherwise the list is a fixed-size view of
        // the array.
        this.aliases = aliases.length == 0 ? Collections.emptyList() : Arrays.asList(aliases);
    }

    protected abstract void execute(CommandSender3 sender, String[] args);

    protected boolean isFlagSet() {
        return sender == Platform.PRIMARY || sender == Platform.SECONDARY ? (defaultFlags & 1) != 0 : (alternateFlags & 1) != 0;
    }

    protected List<String> tabComplete(CommandSender3 sender, String alias, String[] args) {
        return null;
    }

    public void run(CommandSender3 sender, String[] args) {
        this.sender = sender instanceof AuthPlayer ? plugin.getPlayerManager().getPlayerData((AuthPlayer) sender).getOrCreateSession() : MessageSender2.getPlatform();
        execute(sender, args);
    }

}
