/*
 * Cancels entity damage and player-at-entity interactions that the shared LoginGuardListener
 * reports as blocked. At LOWEST priority these handlers run before others, which then see the
 * cancelled state.
 */
package com.prisarel.login;

import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.player.PlayerInteractAtEntityEvent;

public class EntityProtectionListener implements PluginListener
{

  private final LoginGuardListener guard;
  private static int cancelDamage;
  private static int cancelInteract;

  @EventHandler(priority = EventPriority.LOWEST)
  public void onEntityDamage(EntityDamageByEntityEvent event)
  {
    if (this.guard.isEntityEventBlocked(event))
    {
      // cancelDamage is 1, so this passes true; events the guard does not block are left as they
      // are, not uncancelled.
      event.setCancelled(cancelDamage != 0);
    }
  }

  @EventHandler(priority = EventPriority.LOWEST)
  public void onPlayerInteractAtEntity(PlayerInteractAtEntityEvent event)
  {
    if (this.guard.isEntityEventBlocked(event))
    {
      event.setCancelled(cancelInteract != 0);
    }
  }

  public EntityProtectionListener(LoginGuardListener guard)
  {
    this.guard = guard;
  }

  static
  {
    // 1 << -1 shifts by 31 to the sign bit, and reversing moves it to bit 0, giving 1 for both
    // flags.
    cancelDamage = Integer.reverse(1 << -1);
    cancelInteract = Integer.reverse(1 << -1);
  }
}
