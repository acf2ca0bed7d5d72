package com.prisarel.login;

/**
 * The characters a backup code is drawn from (DiscordPrimaryListener). No part of the first commit
 * declares it and the original keeps such texts hidden, so it holds no text: the field stays
 * unassigned, and a backup code cannot be made at run time.
 */
public final class ChatColors {
    public static String CODE_CHARS;

    private ChatColors() {
    }
}
