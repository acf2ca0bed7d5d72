package com.prisarel.login;

public interface NamedEntity extends ValueProvider3 {
   String getName();

   void add(String message);

   boolean hasPermission(String permission);

   /**
    * The first message is always sent, then each extra one in order; a null array throws
    * NullPointerException.
    */
   default void sendAll(String message, String... additional) {
      ((CommandSender3) this).add(message);
      String[] extra = additional;
      int count = extra.length;

      for (int i = 0; i < count; ++i) {
         String s = extra[i];
         ((CommandSender3) this).add(s);
      }
   }

   /**
    * Decided only by whether this is an AuthPlayer.
    */
   default Mode resolveState() {
      return this instanceof AuthPlayer ? Mode.PLAYER : Mode.NON_PLAYER;
   }
}
