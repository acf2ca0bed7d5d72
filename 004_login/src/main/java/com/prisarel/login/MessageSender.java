package com.prisarel.login;

public interface MessageSender extends ValueProvider3 {

  /**
   * Send a raw message to this sender
   *
   * @param message the message to send
   */
  void sendMessage2(String message);

  /**
   * Get the current name of the sender
   *
   * @return the current name
   */
  String getName();

  /**
   * Get the current sender type: player or other
   *
   * @return the current sender type
   */
  default SenderType getSenderType() {
    return this instanceof AuthPlayer ? SenderType.PLAYER : SenderType.OTHER;
  }

  /**
   * Sends a message built with String.format
   *
   * @param message the format string
   * @param args the arguments to be used in the format string
   */
  default void sendFormatted(String message, Object... args) {
    sendMessage2(String.format(message, args));
  }

  boolean test(String permission);
}
