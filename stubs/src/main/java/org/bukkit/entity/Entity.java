// Stand-in for the Bukkit server API (not served by any registry reached here): called members only.
package org.bukkit.entity;

/** Something in a world: a player, a mob, a non-player character. */
public interface Entity {
    /** Sets how many ticks the entity keeps burning. */
    void setFireTicks(int ticks);

    EntityType getType();

    boolean isDead();

    /** The scheduler for tasks on this entity's region (Paper/Folia). */
    io.papermc.paper.threadedregions.scheduler.EntityScheduler getScheduler();
}
