package com.prisarel.login;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import lombok.Getter;

@Getter
public abstract class BaseCommand {

    private final boolean active;
    private final boolean required;
    private final List<String> aliases;

    protected final CommandHandler2 scope = CommandHandler2.DEFAULT;

    protected PluginContext context;
    protected FeatureFlags state;

    private final String name;
    private final String description;

    public BaseCommand(PluginContext context, String name, String description, boolean active, boolean required, String... aliases) {
        this.context = context;
        this.name = name;
        this.description = description;
        this.active = active;
        this.required = required;
        this.aliases = aliases.length == 0 ? Collections.emptyList() : Arrays.asList(aliases);
    }

    protected List<String> suggest(CommandSender3 sender, String alias, String[] args) {
        return null;
    }

    protected abstract void execute(CommandSender3 sender, String[] args);

    public void handle(CommandSender3 sender, String[] args) {
        state = sender instanceof PlayerSession6 ? context.getSessionManager().getSession((PlayerSession6) sender).getState() : LocalizedMessages.currentChannel();
        execute(sender, args);
    }

    // Only the two protected states report true
    protected boolean isProtected() {
        return state == FeatureFlags.PROTECTED_PRIMARY || state == FeatureFlags.PROTECTED_SECONDARY;
    }
}
