/*
 * Sender abstraction with permission checks, a name, and single or batched messages.
 */
package com.prisarel.login;

public interface LoginSender extends Unwrappable {

  boolean hasPermission(String permission);

  void sendMessage(String message);

  /**
   * Sends the first message, then each extra one in argument order. It goes through a cast to
   * MessageTarget, so an implementer that is not a MessageTarget gets a ClassCastException.
   */
  default void sendMessages(final String message, final String... messages) {
    ((MessageTarget) this).sendMessage(message);
    for (final String m : messages) {
      ((MessageTarget) this).sendMessage(m);
    }
  }

  String getName();
}
