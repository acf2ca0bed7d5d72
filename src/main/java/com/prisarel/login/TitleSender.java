package com.prisarel.login;

import org.bukkit.entity.Player;

/**
 * Sends a player lines built from several texts. No part of the first commit declares it; written
 * from its 015 callers (TitleSender.of(player).sendWithPrefixChar(line, text, text); 015's
 * EncryptedMessageCommand: append(line, text), appendAction(line, text)).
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

    /** Sends the line; the second text is what the line shows when pointed at. */
    public void append(String line, String hover) {
        player.sendMessage(line);
    }

    /** Sends the line; the second text is what the line runs when clicked. */
    public void appendAction(String line, String action) {
        player.sendMessage(line);
    }
}
