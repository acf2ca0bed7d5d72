package com.prisarel.login;

public interface LoginSender extends Unwrappable {

  boolean hasPermission(String permission);

  void sendMessage(String message);

  /**
   * Sends the first message, then each extra one in order, through
   * {@link #sendMessage(String)}.
   */
  default void sendMessages(final String message, final String... messages) {
    sendMessage(message);
    for (final String m : messages) {
      sendMessage(m);
    }
  }

  String getName();
}
