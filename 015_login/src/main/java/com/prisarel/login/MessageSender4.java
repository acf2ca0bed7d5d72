package com.prisarel.login;

public interface MessageSender4 extends Nameable {
   /**
    * Runs the given command as this sender.
    */
   void dispatchCommand(String command);
}
