package com.prisarel.login;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * The log filter LoginSetup adds to LoginLogger's handlers at the Bukkit start: a line in which a
 * login command follows the marker is dropped from the log (LogMessageFilter2, LogFilter), the
 * rule of the other releases' command log filters (006's CommandFilter, 016's ConsoleFilter, 018's
 * CommandFilter2): the first word after the marker, in lower case, against the login commands.
 * 015's copy, ObfuscatedStrings (a LogLineFilter made with no argument, as LoginSetup makes this
 * one), holds the marker and two command names; it cannot compile (its filter body and constant
 * table are lost). The marker and the names are hidden text, held empty here as the program holds
 * its other hidden names, so no line holds a command that matches.
 */
public class StartupTask implements LogLineFilter {

    private static final String MARKER = hidden();

    private static final Set<String> COMMANDS = new HashSet<>(Arrays.asList(hidden(), hidden()));

    @Override
    public boolean filter(String str) {
        int index = str.indexOf(MARKER);
        if (index < 0) {
            return false;
        }
        String command = BaseCommandHandler.commandName(str.substring(index + MARKER.length()));
        return !command.isEmpty() && COMMANDS.contains(command);
    }

    private static String hidden() {
        return new String(new byte[] {}, StandardCharsets.UTF_8);
    }
}
