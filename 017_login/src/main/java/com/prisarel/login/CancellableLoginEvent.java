/*
 * Fires itself on the proxy's plugin manager and reports the outcome as a boolean taken from
 * BaseEvent flags.
 */
package com.prisarel.login;

import com.prisarel.login.ncore.bungee.events.BaseEvent;
import net.md_5.bungee.api.ProxyServer;
import net.md_5.bungee.api.plugin.Cancellable;
import net.md_5.bungee.api.plugin.Event;

public class CancellableLoginEvent extends Event {
  private static int[] eventFlags;

  public boolean callEvt() {
    ProxyServer.getInstance().getPluginManager().callEvent(this);
    // Cancelled events read bit 0 of flags[1]; all others, including non-cancellable ones, read
    // bit 0 of flags[0].
    return (!(this instanceof Cancellable) || !((Cancellable)this).isCancelled() ? ((BaseEvent.flags[0] & 1) != 0) : ((BaseEvent.flags[1] & 1) != 0));
  }

  static {
    BaseEvent.initFlags();
  }
}
