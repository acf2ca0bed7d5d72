package com.prisarel.login;

/**
 * A plugin unit that can be run and then polled for completion.
 */
public interface PollableExecutable extends PluginBase {
   void execute();

   boolean isDone();
}
