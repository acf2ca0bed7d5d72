/*
 * BungeeCord event type whose class initialization runs BaseEvent.initFlags to fill the shared
 * BaseEvent flag table.
 */
package com.prisarel.login;

import net.md_5.bungee.api.plugin.Event;

import com.prisarel.login.ncore.bungee.events.BaseEvent;

public class LoginEvent2 extends Event {

   private static int[] eventIds;


   static {
      BaseEvent.initFlags();
   }

   /**
    * Replaces BaseEvent.flags with two entries taken from decoded string lengths, the second
    * masked by AND-NOT with another length.
    */
   private static void initEventIds() {
      BaseEvent.flags = new int[2];
      BaseEvent.flags[0] = StringCipherUtils.unshiftCharsByOffset127("\u009f", (byte)88, 67).length();
      BaseEvent.flags[1] = StringDecoder14.decodeOffset949("\u03d5\u03d6", (byte)88, 69).length() & ~StringDecoder12.decodeShift949Alt("\u03d5\u03d6", (byte)88, 69).length();
   }
}
