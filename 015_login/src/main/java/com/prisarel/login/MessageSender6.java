/*
 * Supplies default helpers for an implementer that must also be a MessageTarget. sendMessage
 * pushes a name and then each item through add. getMode returns PLAYER for an AuthPlayer and
 * DEFAULT otherwise.
 */
package com.prisarel.login;

public interface MessageSender6 extends ValueProvider3 {
   default void sendMessage(String name, String... items) {
      ((MessageTarget) this).add(name);
      String[] values = items;
      int length = values.length;
      int i = StringDecoder7.D("\u0450\u0451\u0452", (byte)41, 68).length()
            & (StringDecoder7.F("\u0505\u0506\u0507", (byte)41, 70).length()
            ^ -StringDecoder7.D("\u0450", (byte)41, 68).length());

      while (i < length) {
         ((MessageTarget) this).add(values[i]);
         i++;
         "".length();
         if (-StringDecoder7.B("\u00f1\u00f2", (byte)41, 66).length() >= 0) {
            return;
         }
      }

   }

   default Mode getMode() {
      Mode mode;
      if (this instanceof AuthPlayer) {
         mode = Mode.PLAYER;
         "".length();
         if (((0xc ^ 0x1c ^ (0x3b ^ 0x1b)) & (0xce ^ 0xbb ^ (0xc6 ^ 0x83)
               ^ -StringDecoder7.F("\u0546", (byte)106, 70).length())) != 0) {
            // Whenever this mask test is nonzero, callers get null instead of PLAYER.
            return null;
         }
      } else {
         mode = Mode.DEFAULT;
      }
      return mode;
   }
}
