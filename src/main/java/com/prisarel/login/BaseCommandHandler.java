package com.prisarel.login;


import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.Locale;
import java.util.Set;

/**
 * The proxies' command filter, shared by the BungeeCord listener (ChatFilterListener) and the
 * Velocity one (CommandFilter2): a player's command is held back until the player has logged in
 * (the proxy's AuthCache, which the backend's login reports fill), but for the commands the program
 * lets through; chat lines pass those filters, the backend server holds them back. While typing a
 * command name, a player who has not logged in is offered the commands let through. The chat
 * listeners (016's LoginEventListener3 on Velocity, 014's ProxyEventListener on BungeeCord) also
 * hold back a chat line from a player who has not logged in (isChatRestricted). No part of the
 * first commit declares it; written from its callers. The commands let through are read from the plugin's
 * configuration by ProxyRegistry.reload; their key is hidden text, so at run time none is.
 */
public class BaseCommandHandler {
    /** The character a chat line starts with when it is a command. */
    static final char COMMAND_PREFIX = '/';

    /** The commands let through before login, lower case, without the prefix. */
    static volatile Set<String> allowedCommands = Set.of();

    protected final PlatformPlugin<?> plugin;

    public BaseCommandHandler(PlatformPlugin<?> plugin) {
        this.plugin = plugin;
    }

    /** Sets the commands let through before login (ProxyRegistry.reload, from the configuration). */
    static void setAllowedCommands(Collection<String> commands) {
        Set<String> allowed = new LinkedHashSet<>();
        for (String command : commands) {
            allowed.add(strip(command).toLowerCase(Locale.ROOT));
        }
        allowedCommands = allowed;
    }

    /**
     * Whether the chat line is a command that is held back: a command, not among those let
     * through, from a player who has not logged in.
     */
    public boolean isBlocked(AuthPlayer player, String command) {
        String line = command.trim();
        if (line.isEmpty() || line.charAt(0) != COMMAND_PREFIX) {
            return false;
        }
        if (allowedCommands.contains(commandName(line))) {
            return false;
        }
        return !AuthCache.isAuthenticated(player.getName());
    }

    /**
     * The command, when it may run: one that isBlocked does not hold back; null when it is held
     * back (016's LoginEventListener3 asks it so).
     */
    public String findAllowed(AuthPlayer player, String command) {
        return isBlocked(player, command) ? null : command;
    }

    /**
     * Whether the chat line is held back (016's LoginEventListener3): a command as isBlocked says;
     * any other line from a player who has not logged in.
     */
    public boolean isChatRestricted(AuthPlayer player, String message) {
        String line = message.trim();
        if (!line.isEmpty() && line.charAt(0) == COMMAND_PREFIX) {
            return isBlocked(player, line);
        }
        return !AuthCache.isAuthenticated(player.getName());
    }

    /**
     * Whether a command suggestion is kept from a player who has not logged in (016's
     * LoginEventListener3 asks it for such a player): any command not let through.
     */
    public boolean shouldHide(String suggestion) {
        return !allowedCommands.contains(commandName(suggestion));
    }

    /** Whether the typed buffer is a command name being typed (a prefix and no argument yet). */
    public boolean isCompletable(String buffer) {
        return !buffer.isEmpty() && buffer.charAt(0) == COMMAND_PREFIX && buffer.indexOf(' ') < 0;
    }

    /**
     * The commands let through that start with what the player typed, offered to a player who has
     * not logged in; null (nothing to add) for one who has.
     */
    public Set<String> getCompletions(AuthPlayer player, String buffer) {
        if (AuthCache.isAuthenticated(player.getName())) {
            return null;
        }
        String typed = commandName(buffer);
        Set<String> completions = new LinkedHashSet<>();
        for (String allowed : allowedCommands) {
            if (allowed.startsWith(typed)) {
                completions.add(COMMAND_PREFIX + allowed);
            }
        }
        return completions;
    }

    /** The command's name: the first word, without its prefix, in lower case. */
    static String commandName(String line) {
        String command = strip(line.trim());
        int end = command.indexOf(' ');
        return (end < 0 ? command : command.substring(0, end)).toLowerCase(Locale.ROOT);
    }

    private static String strip(String command) {
        return !command.isEmpty() && command.charAt(0) == COMMAND_PREFIX ? command.substring(1) : command;
    }
}
