package com.prisarel.login;

import org.bukkit.entity.Player;

/**
 * How a login check has a command run for the player. No part of the first commit declares it;
 * written from its caller, 004's UpdateNoticeHandler (a login check), whose answers run a hidden
 * command with two hidden arguments through CHAT.
 */
public enum CommandSuggestion {
    /** The command line is sent as the player's chat, so the server runs it as his command. */
    CHAT;

    public void suggest(Player player, String command, String[] args) {
        String line = command + " " + String.join(" ", args);
        player.chat(line.startsWith("/") ? line : "/" + line);
    }
}
