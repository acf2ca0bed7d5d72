/*
 * Base for commands: the constructor stores a command's metadata, and dispatch records the
 * sender's type in senderType before handing off to the subclass's execute. senderType is instance
 * state that is overwritten on every dispatch, so isLegacyEnabled reflects the most recent sender
 * and gives a meaningful answer only after dispatch has run.
 */
package com.prisarel.login;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import lombok.Getter;

@Getter
public abstract class AbstractCommand {

    private static int legacyFlag = 0;
    private static int defaultFlag = 1;

    private final String name;
    private final String description;
    private final boolean playerOnly;
    private final boolean hidden;
    private final List<String> aliases;
    protected final CommandHandler2 permission = CommandHandler2.DEFAULT;
    protected PluginContext commandRegistry;
    protected ServerType senderType;

    public AbstractCommand(PluginContext commandRegistry, String name, String description, boolean playerOnly, boolean hidden, String... aliases) {
        this.commandRegistry = commandRegistry;
        this.name = name;
        this.description = description;
        this.playerOnly = playerOnly;
        this.hidden = hidden;
        // With no aliases, a shared immutable empty list is used; otherwise Arrays.asList gives a
        // fixed-size list backed by the varargs array.
        this.aliases = aliases.length == 0 ? Collections.emptyList() : Arrays.asList(aliases);
    }

    public void dispatch(CommandSender3 sender, String[] args) {
        // This is set before execute so that execute and isLegacyEnabled see this sender's type;
        // an AuthPlayer's type is looked up through its session in commandRegistry.
        senderType = sender instanceof AuthPlayer
                ? commandRegistry.getSessions().getSession((AuthPlayer) sender).getConnectionState()
                : Messages.getLanguage();
        execute(sender, args);
    }

    protected abstract void execute(CommandSender3 sender, String[] args);

    /**
     * Returns null unless a subclass overrides it.
     */
    protected List<String> tabComplete(CommandSender3 sender, String alias, String[] args) {
        return null;
    }

    // true only for console and server senders
    protected boolean isLegacyEnabled() {
        return senderType != ServerType.CONSOLE && senderType != ServerType.SERVER
                ? (legacyFlag & 1) != 0 : (defaultFlag & 1) != 0;
    }

}
