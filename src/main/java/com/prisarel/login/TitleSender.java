package com.prisarel.login;

import org.bukkit.entity.Player;

/**
 * Sends a player lines built from several texts. No part of the first commit declares it; written
 * from its 015 callers (TitleSender.of(player).sendWithPrefixChar(line, text, text)).
 */
public final class TitleSender {
    final Player player;

    TitleSender(Player player) {
        this.player = player;
    }

    public static TitleSender of(Player player) {
        return new TitleSender(player);
    }

    /** Sends the line; the second and third texts are what the line offers the player. */
    public void sendWithPrefixChar(String line, String value, String hint) {
        player.sendMessage(line);
    }
}
