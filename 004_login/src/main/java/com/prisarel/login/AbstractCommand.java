package com.prisarel.login;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import lombok.Generated;

public abstract class AbstractCommand {

    

    private final String name;
    private final String usage;
    private final List<String> aliases;
    private final boolean allowed;
    private final boolean hidden;
    private static int defaultFlags = Integer.reverse(Integer.MIN_VALUE);
    protected Language action;
    private static int extraFlags = Integer.reverse(0);
    protected PluginHost owner;
    protected final PluginConfig behaviour = PluginConfig.DEFAULT;

    @Generated
    public boolean isHidden() {
        return this.hidden;
    }

    protected boolean isActive() {
        return this.action == Language.PRIMARY || this.action == Language.SECONDARY ? (
        defaultFlags & 1) != 0 : (extraFlags & 1) != 0;
    }

    @Generated
    public List<String> getAliases() {
        return this.aliases;
    }

    protected List<String> getCompletions(final CommandSender3 sender, final String name, final String[] args) {
        return null;
    }

    @Generated
    public Language getAction() {
        return this.action;
    }

    @Generated
    public PluginConfig getBehaviour() {
        return this.behaviour;
    }

    public AbstractCommand(final PluginHost owner,
        final String name,
        final String usage, 
        final boolean hidden, 
        final boolean alowed,
        final String ... aliases) {
        this.owner = owner;
        this.name = name;
        this.usage = usage;
        this.hidden = hidden;
        this.allowed = alowed;
        this.aliases = aliases.length == 0 ? Collections.emptyList() : Arrays.asList(aliases);
    }

    public void execute(final CommandSender3 sender, final String[] args) {
        this.action = sender instanceof AuthPlayer ? this.owner.getPlayerManager().getPlayerData((AuthPlayer) sender).getLanguage() : 
        Messenger2.getDefaultLanguage();
        this.run(sender, args);
    }

    protected abstract void run(final CommandSender3 sender, final String[] args);

    @Generated
    public boolean isAllowed() {
        return this.allowed;
    }

    @Generated
    public String getName() {
        return this.name;
    }

    @Generated
    public String getUsage() {
        return this.usage;
    }

    @Generated
    public PluginHost getOwner() {
        return this.owner;
    }
}
