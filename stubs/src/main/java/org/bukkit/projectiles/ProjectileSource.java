// Stand-in for the Bukkit server API (not served by any registry reached here): called members only.
package org.bukkit.projectiles;

/** Something that can launch a projectile. */
public interface ProjectileSource {
}
