// Stand-in for the Bukkit server API (not served by any registry reached here): called members only.
package org.bukkit.event.entity;

import org.bukkit.entity.Entity;

/** An entity takes damage from another entity. */
public class EntityDamageByEntityEvent extends EntityDamageEvent {
    private final Entity damager;

    public EntityDamageByEntityEvent(Entity damagee, double damage, Entity damager) {
        super(damagee, damage);
        this.damager = damager;
    }

    public Entity getDamager() {
        return damager;
    }
}
