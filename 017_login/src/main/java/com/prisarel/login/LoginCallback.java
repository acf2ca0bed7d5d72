package com.prisarel.login;

public interface LoginCallback extends CommandSender3 {
   /**
    * Receives each text message sent to this sender.
    */
   void onMessage(String text);
}
