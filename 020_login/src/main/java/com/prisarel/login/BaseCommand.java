package com.prisarel.login;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import lombok.Getter;

public abstract class BaseCommand {

    @Getter
    private final String name;
    @Getter
    private final String description;
    @Getter
    private final boolean optional;
    @Getter
    private final boolean required;
    @Getter
    private final List<String> arguments;
    @Getter
    protected LoginPlugin plugin;

    @Getter
    protected final Messages phase = Messages.DEFAULT;

    @Getter
    protected LoginState loginState;

    public BaseCommand(
            LoginPlugin plugin,
            String name,
            String description,
            boolean optional,
            boolean required,
            String... arguments
    ) {
        this.plugin = plugin;
        this.name = name;
        this.description = description;
        this.optional = optional;
        this.required = required;
        // Empty varargs share one immutable empty list; otherwise the list is a fixed-size view
        // over the caller's array, so it cannot grow or shrink.
        this.arguments = arguments.length == 0 ? Collections.emptyList() : Arrays.asList(arguments);
    }

    public void execute(CommandSender2 sender, String[] args) {
        // Recomputed on every call before run, so subclasses read the sender's current state;
        // non-player senders fall back to the current language.
        this.loginState = sender instanceof Player2
                ? plugin.getManager().forPlayer((Player2) sender).getState()
                : Messenger2.getCurrentLanguage();
        run(sender, args);
    }

    protected abstract void run(CommandSender2 sender, String[] args);

    protected List<String> complete(CommandSender2 sender, String alias, String[] args) {
        return null;
    }

    private static int DENY_FLAG = Integer.reverse(0);

    /**
     * Rotates bit 25 right by 25 (185 mod 32), giving 1.
     */
    private static int ALLOW_FLAG = 0x2000000 >>> 185 | 0x2000000 << -185;

    // True only when the current state is one of the two flagged states.
    protected boolean isFlagged() {
        return ((loginState != LoginState.FLAGGED_PRIMARY) && (loginState != LoginState.FLAGGED_SECONDARY) ? (DENY_FLAG & 1) != 0 : (ALLOW_FLAG & 1) != 0);
    }

}
