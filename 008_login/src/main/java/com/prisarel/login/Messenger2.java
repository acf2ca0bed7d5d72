package com.prisarel.login;

public interface Messenger2 extends ObjectWrapper {
   void sendRaw(String string);

   boolean hasPermission(String string);

   /**
    * String.format rules apply, so a stray % in string throws.
    */
   default void sendFormatted(String string, Object... objects) {
      this.sendRaw(String.format(string, objects));
   }

   String getName();

   default SenderType getSenderType() {
      // Any implementer that is not a PlatformPlayer counts as console.
      return this instanceof PlatformPlayer ? SenderType.PLAYER : SenderType.CONSOLE;
   }
}
