package com.prisarel.login;

import org.bukkit.entity.Player;

public interface MessageSender2 {

  /**
   * Delegates to send with an empty string, so implementers supply only send.
   */
  default void sendBlank(Player player) {
    send(player, "");
  }

  void send(Player player, String message);

  static MessageSender2 getInstance() {
    return MessageSenderProvider.getInstance();
  }
}
