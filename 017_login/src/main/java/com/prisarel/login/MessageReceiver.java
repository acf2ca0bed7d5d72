/*
 * Lets a sender receive several messages in a row and tells players apart from the console.
 */
package com.prisarel.login;

public interface MessageReceiver extends PluginBase {
   /**
    * Both sends cast to MessageTarget, so implementers must also be one; with empty args only the
    * first message is sent.
    */
   default void sendMessages(String message, String... args) {
      ((MessageTarget) this).sendMessage(message);
      String[] lines = args;
      int index = lines.length;

      for(int i = (0x15 ^ 0x57) & ~(0x2d ^ 0x6f); i < index; ++i) {
         ((MessageTarget) this).sendMessage(lines[i]);
      }

   }

   boolean checkPermission(String message);

   default SenderType getMode() {
      return this instanceof PlayerSender ? SenderType.PLAYER : SenderType.CONSOLE;
   }

   void sendMessage(String message);
}
