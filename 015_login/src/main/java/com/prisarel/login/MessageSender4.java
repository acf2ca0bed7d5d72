package com.prisarel.login;

public interface MessageSender4 extends CommandSender3 {
   /**
    * Sends one text line to this sender.
    */
   void sendMessage(String message);
}
