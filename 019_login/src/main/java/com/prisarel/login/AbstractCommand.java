/*
 * Base class for commands that fixes each command's name, aliases, permission and login and auth
 * requirements at construction. Callers run a command through setup, which picks a locale mapper
 * for the issuer, stores it in the executor field and then hands the same issuer and arguments to
 * the subclass's execute.
 */
package com.prisarel.login;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import lombok.Getter;

public abstract class AbstractCommand {

    @Getter protected final CommandHandler source = CommandHandler.DEFAULT;

    @Getter protected ConnectionSettings plugin;

    @Getter private final String name3;
    @Getter private final List<String> aliases;
    @Getter private final String permission;
    @Getter private final boolean requiresLogin;
    @Getter private final boolean requiresAuth;

    @Getter protected LocaleMapper executor;

    public AbstractCommand(ConnectionSettings plugin, String name3, String permission, boolean requiresLogin, boolean requiresAuth, String... aliases) {
        this.plugin = plugin;
        this.name3 = name3;
        this.permission = permission;
        this.requiresLogin = requiresLogin;
        this.requiresAuth = requiresAuth;
        // An empty varargs array gives the shared empty list; otherwise Arrays.asList gives a
        // fixed-size list backed by the aliases array.
        this.aliases = aliases.length == 0 ? Collections.emptyList() : Arrays.asList(aliases);
    }

    protected abstract void execute(CommandIssuer executor, String[] args);

    /**
     * The base returns null; subclasses override this to supply completions.
     */
    protected List<String> suggest(CommandIssuer issuer, String command, String[] args) {
        return null;
    }

    public void setup(CommandIssuer issuer, String[] args) {
        // The mapper is stored before execute runs, so execute and isFlagged read the one chosen
        // for this issuer: a TargetServer's own mapper from the registry, otherwise the active
        // backend.
        this.executor = issuer instanceof TargetServer ?
                plugin.getTargetRegistry()
                        .lookup((TargetServer) issuer).getLocaleMapper()
                : LocaleMessageSender.getActiveBackend();
        execute(issuer, args);
    }

    // true only when the executor is one of the two flagged mappers
    protected boolean isFlagged() {
        return executor == LocaleMapper.FLAGGED_PRIMARY
                || executor == LocaleMapper.FLAGGED_SECONDARY
                ? (flagsA & 1) != 0
                : (flagsB & 1) != 0;
    }

    private static int flagsA = (2048 >>> 43 | 2048 << -43) & ~0;
    private static int flagsB = (0 >>> 246 | 0 << ~246 + 1) & ~0;

}
