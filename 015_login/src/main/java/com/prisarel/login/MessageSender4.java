package com.prisarel.login;

public interface MessageSender4 extends CommandSender3 {
   /**
    * Runs the given command as this sender.
    */
   void dispatchCommand(String command);
}
