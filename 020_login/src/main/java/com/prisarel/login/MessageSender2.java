/*
 * Sends text to a player; the factory supplies the implementation, and blank lines reuse `send`.
 */
package com.prisarel.login;

import org.bukkit.entity.Player;

public interface MessageSender2 {

    /**
     * Delegates to send with an empty string.
     */
    default void sendBlank(Player player) {
        send(player, "");
    }

    void send(Player player, String string);

    static MessageSender2 getInstance() {
        return MessageSenderFactory.create();
    }

}
