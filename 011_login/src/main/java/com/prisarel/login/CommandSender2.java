/*
 * Abstracts a command sender that checks permissions, has a name and receives messages; default
 * methods classify the sender and format messages.
 */
package com.prisarel.login;

public interface CommandSender2 extends ValueProvider {
   boolean hasPermission(String permission);

   String getName();

   void sendMessage(String message);

   default SenderType getSenderType() {
      return this instanceof Sender ? SenderType.PLAYER : SenderType.CONSOLE;
   }

   default void sendFormatted(String format, Object... args) {
      this.sendMessage(String.format(format, args));
   }
}
