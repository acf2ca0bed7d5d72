/*
 * A message target that checks permissions; getType reports PLAYER only for PlayerSession6
 * instances and CONSOLE for every other implementation.
 */
package com.prisarel.login;

public interface CommandSender3 extends ValueProvider {

  boolean hasPermission(String node);

  void sendMessage(String message);

  default SenderType getType() {
    return this instanceof PlayerSession6 ? SenderType.PLAYER : SenderType.CONSOLE;
  }

  default void sendFormatted(String message, Object... args) {
    sendMessage(String.format(message, args));
  }

  String getName();

}
