/*
 * Contract for sending text to a player; getInstance delegates creation to MessageSenderFactory,
 * and sendBlank sends an empty message.
 */
package com.prisarel.login;

import org.bukkit.entity.Player;

/**
 * Sends messages to players.
 */
public interface MessageSender {

  static MessageSender getInstance() {
    return MessageSenderFactory.create();
  }

  void send(Player player, String message);

  default void sendBlank(Player player) {
    send(player, "");
  }
}
