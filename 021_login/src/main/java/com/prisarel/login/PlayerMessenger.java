/*
 * Holds one shared MessageAction: an ActionBarMessenger, or a do-nothing sender if constructing it
 * throws anything, so getSender never returns null.
 */
package com.prisarel.login;

public class PlayerMessenger {

  private static MessageAction sender;

  static {
    try {
      sender = new ActionBarMessenger();
    } catch (Throwable t) {
      sender = (player, message) -> {};
    }
  }

  static MessageAction getSender() {
    return sender;
  }
}
