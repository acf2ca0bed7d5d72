/*
 * Cancels entity-on-entity damage for events that EventFilter.shouldCancel selects. It runs at
 * LOWEST priority, so later handlers see the result. The cancel value comes from cancelFlags,
 * which is filled once at class load.
 */
package com.prisarel.login;

import com.prisarel.login.ncore.bukkit.events.ListenerRegistrar;

import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.entity.EntityDamageByEntityEvent;

public class DamageCancelListener2 implements ListenerRegistrar {

  static {
    InteractionCancelListener.initCancelFlags();
  }

  private static void initCancelFlags() {
    InteractionCancelListener.cancelFlags = new int[1];
    InteractionCancelListener.cancelFlags[0] = ThetaDecoder
        .decode("\u03d5", (byte) 7, 69).length();
  }

  @EventHandler(
      priority = EventPriority.LOWEST
  )
  public void onEntityDamage(EntityDamageByEntityEvent event) {
    if (EventFilter.shouldCancel(event)) {
      // Any nonzero stored length becomes true, and zero becomes false.
      event.setCancelled(InteractionCancelListener.cancelFlags[0] != 0);
    }
  }
}
