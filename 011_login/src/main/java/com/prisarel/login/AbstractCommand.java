/*
 * Base for commands with a name, description, aliases and writable/visible flags. execute stores
 * the sender's connection task in kind and then calls the subclass's run, so hasFlag reflects the
 * latest execute.
 */
package com.prisarel.login;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import lombok.Getter;

@Getter
public abstract class AbstractCommand {
    protected final Broadcaster status = Broadcaster.DEFAULT;
    private static int defaultFlags = ((16384 >>> 238) | (16384 << -238)) & -1;
    private final List<String> aliases;
    private final boolean visible;
    protected AuthPlugin provider;
    private final boolean writable;
    protected ConnectionTask kind;
    private final String name;
    private final String description;
    private static int flagMask = Integer.reverse(0);

    public AbstractCommand(AuthPlugin provider, String name, String description, boolean writable, boolean visible, String ... aliases) {
        this.provider = provider;
        this.name = name;
        this.description = description;
        this.writable = writable;
        this.visible = visible;
        // Empty aliases give an immutable empty list; otherwise a fixed-size list backed by the
        // array.
        this.aliases = aliases.length == 0 ? Collections.emptyList() : Arrays.asList(aliases);
    }

    protected List<String> tabComplete(CommandSender2 source, String s, String[] args) {
        return null;
    }

    protected boolean hasFlag() {
        // PRIMARY or SECONDARY tests the low bit of defaultFlags; any other kind, including null
        // before any execute, tests flagMask.
        return this.kind != ConnectionTask.PRIMARY && this.kind != ConnectionTask.SECONDARY ? (flagMask & 1) != 0 : (defaultFlags & 1) != 0;
    }

    public void execute(CommandSender2 source, String[] args) {
        // Overwritten on every call, before run, so run sees this sender's task.
        this.kind = source instanceof Sender ? this.provider.getSessions().getSession((Sender)source).getTask() : MessageBundle.defaultTask();
        this.run(source, args);
    }

    protected abstract void run(CommandSender2 sender, String[] args);
}
