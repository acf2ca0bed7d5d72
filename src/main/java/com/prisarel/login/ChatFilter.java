package com.prisarel.login;

import org.bukkit.entity.Player;

/**
 * What ChatCommandFilter does with a chat packet that its own checks let through: a command is
 * written back as filterCommand returns it, a chat line is cancelled when isBlockedMessage holds.
 * No part of the first commit declares the class; written from that caller. A player who has not
 * logged in may not chat (ChatCommandFilter checks the same login state for commands); the
 * command is written back as it came, since nothing says what the filter would change.
 */
public final class ChatFilter {

    private ChatFilter() {
    }

    public static String filterCommand(nLogin plugin, Player player, String command) {
        return command;
    }

    public static boolean isBlockedMessage(nLogin plugin, Player player, String message) {
        return !AccountManager.isVerified(player.getName());
    }
}
