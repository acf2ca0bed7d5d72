/*
 * Declares a per-player text sink, with an empty-text default and a factory delegating to
 * PlayerMessenger.getSender.
 */
package com.prisarel.login;

import org.bukkit.entity.Player;

public interface TitleSink {

    void send(Player player, String text);

    default void sendEmpty(Player player) {
        send(player, "");
    }

    static TitleSink getInstance() {
        return PlayerMessenger.getSender();
    }
}
