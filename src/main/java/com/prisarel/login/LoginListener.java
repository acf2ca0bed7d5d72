package com.prisarel.login;

import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

/**
 * The Bukkit main's login listener: nLogin creates it at the start, and ChatCommandFilter asks it
 * which commands a player who has not logged in may not run. No part of the first commit declares
 * the class (015's LoginListener.java is an empty marker interface that nothing implements);
 * written from those callers. It registers itself with the server as the Bukkit listeners of the
 * plugin do (BukkitListenerRegistrar.handle). The list of blocked commands is hidden text that no part
 * holds, so it starts empty.
 */
public class LoginListener implements BukkitListenerRegistrar {

    static final Set<String> blockedCommands = new HashSet<>();

    final nLogin plugin;

    public LoginListener(nLogin plugin) {
        this.plugin = plugin;
        plugin.registerListener(this, new ObjectListener[0]);
    }

    /**
     * Whether the command line (with or without its slash) starts with a blocked command.
     */
    public static boolean isBlockedCommand(String message) {
        String command = message.startsWith("/") ? message.substring(1) : message;
        int end = command.indexOf(' ');
        return blockedCommands.contains((end < 0 ? command : command.substring(0, end)).toLowerCase(Locale.ROOT));
    }
}
