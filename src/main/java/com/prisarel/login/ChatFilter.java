package com.prisarel.login;

import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.entity.Player;

/**
 * What ChatCommandFilter does with a chat packet that its own checks let through: a command is
 * written back as filterCommand returns it, a chat line is cancelled when isBlockedMessage holds;
 * CommandPreprocessListener sets every command to what filterCommand returns. No part of the
 * first commit declares the class; written from those callers. filterCommand translates a
 * command name of the language file into the plugin's command (016's ProtocolModule.translateMessage,
 * its copy in another release, asks the language's translator the same); the names are the
 * language file's, whose loader is in no part, so at run time a command comes back as it came.
 * A player who has not logged in may not chat (ChatCommandFilter checks the same login state for
 * commands).
 */
public final class ChatFilter {
    /** The language file's command names, lower case, each with the plugin's command it stands for. */
    static final Map<String, String> commandNames = new ConcurrentHashMap<>();

    private ChatFilter() {
    }

    /** The command with its name translated, when the language file names it; else as it came. */
    public static String filterCommand(nLogin plugin, Player player, String command) {
        boolean prefixed = command.startsWith("/");
        String line = prefixed ? command.substring(1) : command;
        int end = line.indexOf(' ');
        String name = end < 0 ? line : line.substring(0, end);
        String translated = commandNames.get(name.toLowerCase(Locale.ROOT));
        if (translated == null) {
            return command;
        }
        return (prefixed ? "/" : "") + translated + (end < 0 ? "" : line.substring(end));
    }

    public static boolean isBlockedMessage(nLogin plugin, Player player, String message) {
        return !AccountManager.isVerified(player.getName());
    }
}
