package com.prisarel.login;

import java.util.Set;

/**
 * The proxies' chat and command filter, shared by the BungeeCord listener (ChatFilterListener) and
 * the Velocity one (CommandFilter2): whether a player's command is held back, whether a typed
 * buffer is one it completes, and the completions it adds. No part of the first commit declares it;
 * written from its callers. The commands it lets through before login and the completions it offers
 * are hidden text, so nothing is held back and nothing is completed.
 */
public class BaseCommandHandler {
    protected final PluginBridge7<?> plugin;

    public BaseCommandHandler(PluginBridge7<?> plugin) {
        this.plugin = plugin;
    }

    public boolean isBlocked(AuthPlayer player, String command) {
        return false;
    }

    public boolean isCompletable(String buffer) {
        return false;
    }

    public Set<String> getCompletions(AuthPlayer player, String buffer) {
        return null;
    }
}
