// Stand-in for the Bukkit server API (not served by any registry reached here): called members only.
package org.bukkit.entity;

/** A human: a player, or a non-player character that looks like one. */
public interface HumanEntity extends Entity {
    /** Closes the inventory the human has open, if any. */
    void closeInventory();
}
