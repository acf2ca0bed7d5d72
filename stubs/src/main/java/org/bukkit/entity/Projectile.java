// Stand-in for the Bukkit server API (not served by any registry reached here): called members only.
package org.bukkit.entity;

import org.bukkit.projectiles.ProjectileSource;

/** A thrown or shot entity. */
public interface Projectile extends Entity {
    /** What launched it, or null. */
    ProjectileSource getShooter();
}
