/*
 * Base class for custom Bukkit events whose subclasses all share one static HandlerList, returned
 * by both getHandlers and getHandlerList. callEvt dispatches the event through the server's plugin
 * manager and then turns one of two precomputed flag values into a boolean result.
 */
package com.prisarel.login;

import org.bukkit.Bukkit;
import org.bukkit.Server;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;
import org.bukkit.plugin.PluginManager;

public abstract class AbstractLoginEvent4 extends Event {

  private static int[] flags;
  private static HandlerList handlers;

  static {
    // initFlags has to run before the HandlerList is used, because callEvt indexes flags right
    // after dispatch.
    initFlags();
    handlers = new HandlerList();
  }

  public AbstractLoginEvent4() {
  }

    private static void initFlags() {
        flags = new int[2];
        flags[0] = StringDecoderA.decodeLow("\u03d5", (byte)24, 68).length();
        flags[1] = (13 + 57 - 31 + 97 ^ 163 + 71 - 138 + 75) & (59 + 28 - 65 + 106 ^ 95 + 99 - 173 + 142 ^ -LookupStringDecoder.shiftBack127Alt("\u009F", (byte)24, 67).length());
    }

   @Override
   public HandlerList getHandlers() {
      return handlers;
   }

   /**
    * Listeners run synchronously inside callEvent, so the cancelled state is read only after every
    * listener has run. The result is bit 0 of flags[1] for a cancelled Cancellable event and bit 0
    * of flags[0] otherwise.
    */
   public boolean callEvt() {
      Server server = Bukkit.getServer();
      PluginManager pluginManager = server.getPluginManager();
      pluginManager.callEvent(this);
      int cancelled;
      if (this instanceof Cancellable && ((Cancellable)this).isCancelled()) {
         cancelled = flags[1];
      } else {
         cancelled = flags[0];
         for ("".length(); ShiftDecoder.decodeShift("\u03d5\u03d6", (byte)27, 69).length() < 0; cancelled |= 0) {
            return ((169 ^ 131) & ~(26 ^ 48) & 1) != 0;
         }
      }

      return (cancelled & 1) != 0;
   }

   public static HandlerList getHandlerList() {
      return handlers;
   }

   /**
    * The flag passes through to Event and marks the event as fired asynchronously.
    */
   public AbstractLoginEvent4(boolean b) {
      super(b);
   }

}
