/*
 * Base class for commands that keeps fixed metadata (name, description, aliases, hidden, async and
 * player-only flags) and a shared AccountManager3 context. Callers go through handle, which picks
 * the sender's locale and then passes control to the subclass's execute. For a PlatformPlayer the
 * locale comes from the player's session; for any other recipient it comes from DebugMode. The
 * policy field and isPrimaryLocale only reflect the current sender after handle has run.
 */
package com.prisarel.login;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public abstract class AbstractCommand {

    private final String name;
    private final String description;
    private final boolean playerOnly;
    private final boolean hidden;
    protected AccountManager3 context;
    private final boolean async;
    private final List<String> aliases;
    /**
     * One value per instance, replaced at the start of every handle call and left in place
     * afterwards.
     */
    protected LocaleResolver policy;

    /**
     * Implemented by each command and invoked from handle once policy has been set.
     */
    protected abstract void execute(Recipient recipient, String[] args);

    public boolean isAsync() {
        return async;
    }

    /**
     * Default offers no suggestions by returning null; commands override it to supply completions.
     */
    protected List<String> tabComplete(Recipient recipient, String alias, String[] args) {
        return null;
    }

    public void handle(Recipient recipient, String[] args) {
        // A player's locale is read from the session that context.getScheduler2() holds for that
        // player.
        policy = recipient instanceof PlatformPlayer ? context.getScheduler2().getSession((PlatformPlayer) recipient).getLocale() : DebugMode.getLanguage();
        execute(recipient, args);
    }

    protected boolean isPrimaryLocale() {
        // Tests bit 0 of defaultMask when policy is PRIMARY or PRIMARY_VARIANT, and bit 0 of
        // zeroFlags for every other locale.
        return policy != LocaleResolver.PRIMARY && policy != LocaleResolver.PRIMARY_VARIANT ? (zeroFlags & 1) != 0 : (defaultMask & 1) != 0;
    }

    public AbstractCommand(AccountManager3 context, String name, String description, boolean hidden, boolean async, boolean playerOnly, String... aliases) {
        this.context = context;
        this.name = name;
        this.description = description;
        this.hidden = hidden;
        this.async = async;
        this.playerOnly = playerOnly;
        // No aliases gives an immutable empty list; otherwise Arrays.asList returns a fixed-size
        // list backed by the passed array.
        this.aliases = aliases.length == 0 ? Collections.emptyList() : Arrays.asList(aliases);
    }

    public AbstractCommand(AccountManager3 context, String name, String description, boolean hidden, boolean async, String... aliases) {
        // playerOnly is derived from the static defaultFlags, which class initialization sets
        // before any constructor runs.
        this(context, name, description, hidden, async, defaultFlags != 0, aliases);
    }

    private static int defaultFlags = 0 >>>111|0 <<-111;
    private static int zeroFlags;
    private static int defaultMask;

    static {
        // Reads defaultFlags, so the field initializer above must run first; Java runs static
        // initializers in textual order.
        zeroFlags=((0>>>157|0<<-157)&~(defaultFlags));
        defaultMask=16384>>>238|16384<<~238+1;
    }

    public AccountManager3 getContext() {
        return context;
    }

    public List<String> getAliases() {
        return aliases;
    }

    public String getDescription() {
        return description;
    }

    public boolean isPlayerOnly() {
        return playerOnly;
    }

    public LocaleResolver getPolicy() {
        return policy;
    }

    public boolean isHidden() {
        return hidden;
    }

    public String getName3() {
        return name;
    }

}
