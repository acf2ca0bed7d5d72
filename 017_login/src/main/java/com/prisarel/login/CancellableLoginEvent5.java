/*
 * A BungeeCord event that fires itself through the proxy's plugin manager and returns a flag bit.
 * The bit it reads depends on whether a listener cancelled the event.
 */
package com.prisarel.login;

import com.prisarel.login.ncore.bungee.events.BaseEvent;

import net.md_5.bungee.api.ProxyServer;
import net.md_5.bungee.api.plugin.Cancellable;
import net.md_5.bungee.api.plugin.Event;

public class CancellableLoginEvent5 extends Event {
   private static int[] cancelFlags;

   /**
    * Dispatches this event to every registered listener and then picks a result. A cancelled
    * Cancellable gives bit 0 of BaseEvent.flags[1]; anything else gives bit 0 of flags[0]. The
    * flags array must already be filled, because it is indexed here.
    */
   public boolean callEvt() {
      ProxyServer.getInstance().getPluginManager().callEvent(this);
      boolean result;
      // An event class that does not implement Cancellable always takes the flags[0] path.
      if (this instanceof Cancellable && ((Cancellable)this).isCancelled()) {
         result = (BaseEvent.flags[1] & 1) != 0;
      } else {
         result = (BaseEvent.flags[0] & 1) != 0;
      }

      return result;
   }

   /**
    * Fills both shared flag slots from decoded string lengths. Slot 1 is the first length with the
    * second length's bits cleared.
    */
   private static void initFlags() {
      BaseEvent.flags = new int[2];
      BaseEvent.flags[0] = FallbackStringDecoder.decodeOffsetSmallAlt(
         "",
         (byte)62,
         67
      )
      .length();
      BaseEvent.flags[1] = StringDecoder22.decodeWideAlt(
            "", (byte)62, 70
         )
         .length()
         & ~StringDecoder14.decodeOffset127(
            "",
            (byte)62,
            67
         )
         .length();
   }
}
