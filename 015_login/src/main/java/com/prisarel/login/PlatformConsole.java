package com.prisarel.login;

public interface PlatformConsole extends Nameable {
   /**
    * Runs the given command as this sender.
    */
   void dispatchCommand(String command);
}
