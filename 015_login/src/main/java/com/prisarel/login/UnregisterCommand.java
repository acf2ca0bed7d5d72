package com.prisarel.login;

/**
 * Command bound to ImportSource.unregisterFile through the base class.
 */
public class UnregisterCommand extends BaseCommand {
   public UnregisterCommand(nLogin nLogin5) {
      super(nLogin5, ImportSource.unregisterFile);
   }
}
